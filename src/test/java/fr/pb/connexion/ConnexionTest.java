/*
 * Checks against a local MySQL server that a new connection is open, that seDeconnecter closes it,
 * and that a wrong password gives null instead of an exception.
 */
package fr.pb.connexion;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;

import org.junit.Test;

public class ConnexionTest
{
	@Test
	public void seConnecterPuisSeDeconnecter() throws Exception
	{
		Connexion	lcnx = new Connexion();
		Connection	lcn = lcnx.seConnecter("localhost", "3306", "information_schema", "root", "");
		
		assertFalse(lcn.isClosed());
		lcnx.seDeconnecter(lcn);
		assertTrue(lcn.isClosed());
		// Same account as above with another password, so only the password explains the failure.
		assertNull(lcnx.seConnecter("localhost", "3306", "information_schema", "root", "mauvais"));
	}
}
