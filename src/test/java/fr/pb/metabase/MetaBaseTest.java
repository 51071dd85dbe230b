/*
 * Tests MetaBase, through both its instance and static methods, on a MySQL database built once
 * before all tests. The tests share one connection, which stays open until they end. The schema
 * has a pays table with two rows and a ville table whose code_pays column references pays, so
 * names, types, sizes and keys have known values. The last test closes its own connection to check
 * how each lookup reports the driver's error.
 */
package fr.pb.metabase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import fr.pb.connexion.Connexion;

@SuppressWarnings("deprecation")
public class MetaBaseTest
{
	private static final String	BD = "metabase_essai";
	private static Connexion	icnx = new Connexion();
	/**
	 * Opened on information_schema, so the setup statements qualify each table with BD.
	 */
	private static Connection	icn;
	private static MetaBase		imb;

	@BeforeClass
	public static void creerBD() throws Exception
	{
		icn = icnx.seConnecter("localhost", "3306", "information_schema", "root", "");
		imb = new MetaBase(icn);
		Statement	lst = icn.createStatement();
		// Nothing drops the database after the tests, so it is rebuilt here from scratch on each
		// run.
		lst.execute("DROP DATABASE IF EXISTS " + BD);
		lst.execute("CREATE DATABASE " + BD);
		lst.execute("CREATE TABLE " + BD + ".pays (id_pays INT PRIMARY KEY, libelle VARCHAR(30))");
		lst.execute("CREATE TABLE " + BD + ".ville (id_ville INT PRIMARY KEY, nom VARCHAR(40), code_pays INT, FOREIGN KEY (code_pays) REFERENCES pays(id_pays))");
		lst.execute("INSERT INTO " + BD + ".pays VALUES (1, 'France'), (2, 'Italie')");
		lst.close();
	}

	@AfterClass
	public static void fermer()
	{
		icnx.seDeconnecter(icn);
	}

	@Test
	public void bds()
	{
		assertTrue(Arrays.asList(imb.getNomsBDsFromServeur()).contains(BD));
		assertTrue(Arrays.asList(MetaBase.getBDs(icn)).contains(BD));
	}

	@Test
	public void tables()
	{
		String[]	tAttendu = {"pays", "ville"};
		// Pays sorts before ville and was also created first, so this expected order fits either
		// ordering.
		assertArrayEquals(tAttendu, imb.getNomsTablesFromBD(BD));
		assertArrayEquals(tAttendu, MetaBase.getTablesFromBD(icn, BD));
	}

	@Test
	public void colonnes()
	{
		String[]	tAttendu = {"id_ville", "nom", "code_pays"};
		// The expected columns follow declaration order, not alphabetical order.
		assertArrayEquals(tAttendu, imb.getNomsColonnesFromTable(BD, "ville"));
		assertArrayEquals(tAttendu, MetaBase.getColumnsNamesFromTable(icn, BD, "ville"));
	}

	@Test
	public void types()
	{
		assertArrayEquals(new String[] {"INT", "VARCHAR", "INT"}, MetaBase.getColumnsTypesFromTable(icn, BD, "ville"));
		// Comparing the text also fixes the entry order, so the map must keep the columns in
		// declaration order.
		assertEquals("{id_ville=INT, nom=VARCHAR, code_pays=INT}", MetaBase.getColumnsNamesAndTypesFromTable(icn, BD, "ville").toString());
	}

	@Test
	public void tailles()
	{
		// The size comes back as text: the declared VARCHAR length.
		assertEquals("40", MetaBase.getColumnsNamesAndSizeTypesFromTable(icn, BD, "ville").get("nom"));
	}

	@Test
	public void clePrimaire()
	{
		assertArrayEquals(new String[] {"id_ville"}, MetaBase.getPKFromTable(icn, BD, "ville"));
	}

	@Test
	public void clesEtrangeres()
	{
		assertArrayEquals(new String[] {"code_pays"}, MetaBase.getFKFromTable(icn, BD, "ville"));
		assertArrayEquals(new String[] {"pays"}, MetaBase.getTablesReferencesFromTable(icn, BD, "ville"));
		// Pairs each foreign-key column with the table it references.
		assertEquals("{code_pays=pays}", MetaBase.getFKAndTablesReferencesFromTable(icn, BD, "ville").toString());
	}

	@Test
	public void idLibelle()
	{
		// Maps each row's id to its libelle, both as text.
		assertEquals("{1=France, 2=Italie}", MetaBase.getIdLibelleFromTable(icn, BD, "pays").toString());
		// An unknown table gives an entry keyed Erreur instead of an exception.
		assertTrue(MetaBase.getIdLibelleFromTable(icn, BD, "absente").containsKey("Erreur"));
	}

	@Test
	public void erreurSurConnexionFermee() throws Exception
	{
		// A separate connection, so closing it leaves icn open for the other tests.
		Connection	lcn = icnx.seConnecter("localhost", "3306", BD, "root", "");
		MetaBase	lmb = new MetaBase(lcn);
		lcn.close();
		// The first element returned after the failure is taken as the driver's message and
		// becomes the expected value for every later call.
		String		lsMessage = lmb.getNomsBDsFromServeur()[0];
		
		assertTrue(lsMessage, lsMessage.contains("closed"));
		// GetBDs alone signals failure with null.
		assertNull(MetaBase.getBDs(lcn));
		for (String[] tResultat : new String[][] {lmb.getNomsTablesFromBD(BD), lmb.getNomsColonnesFromTable(BD, "ville"),
			MetaBase.getTablesFromBD(lcn, BD), MetaBase.getColumnsNamesFromTable(lcn, BD, "ville"), MetaBase.getColumnsTypesFromTable(lcn, BD, "ville"),
			MetaBase.getPKFromTable(lcn, BD, "ville"), MetaBase.getFKFromTable(lcn, BD, "ville"), MetaBase.getTablesReferencesFromTable(lcn, BD, "ville")})
		{
			// On failure, array results hold only that message.
			assertArrayEquals(new String[] {lsMessage}, tResultat);
		}
		for (Map<String, String> map : Arrays.asList(MetaBase.getColumnsNamesAndTypesFromTable(lcn, BD, "ville"), MetaBase.getColumnsNamesAndSizeTypesFromTable(lcn, BD, "ville"),
			MetaBase.getFKAndTablesReferencesFromTable(lcn, BD, "ville"), MetaBase.getIdLibelleFromTable(lcn, BD, "pays")))
		{
			// On failure, map results hold a single Erreur entry carrying the message.
			assertEquals(Map.of("Erreur", lsMessage), map);
		}
	}
}
