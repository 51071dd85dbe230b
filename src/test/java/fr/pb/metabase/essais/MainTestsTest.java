/*
 * Runs MainTests.main with standard output sent to a buffer, then checks that the five listings it
 * prints appear there: databases, tables, columns, types and sizes.
 */
package fr.pb.metabase.essais;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class MainTestsTest
{
	@Test
	public void afficheLesCinqListes()
	{
		PrintStream				lpsOut = System.out;
		ByteArrayOutputStream	lbaos = new ByteArrayOutputStream();
		
		// Autoflush sends each printed line straight into the buffer.
		System.setOut(new PrintStream(lbaos, true));
		try
		{
			MainTests.main(new String[0]);
		}
		finally
		{
			// Restored in finally so an exception from main cannot leave output redirected for
			// later tests.
			System.setOut(lpsOut);
		}
		String	lsSortie = lbaos.toString();
		
		// The fragments use \n line endings.
		for (String lsAttendu : new String[] {"\ncours\n", "Les tables d'une BD *****\npays\n", "BD *****\nid_pays\nlibelle\n",
			"BD *****\nid_pays:INT\nlibelle:VARCHAR\n", "BD *****\nid_pays:10\nlibelle:30\n"})
		{
			assertTrue(lsSortie, lsSortie.contains(lsAttendu));
		}
	}
}
