/*
 * Runs the metadata reader against a local server. It connects to information_schema as root with
 * an empty password. It prints the databases, the tables of cours and the columns of pays through
 * the deprecated instance methods, then column types and sizes through the static maps, and
 * disconnects.
 */
package fr.pb.metabase.essais;

import fr.pb.connexion.Connexion;
import fr.pb.metabase.MetaBase;

import java.sql.Connection;
import java.util.Map;

/*
 * Nécessite un serveur MySQL / MariaDB local démarré sur le port 3306.
 */

public class MainTests
{

	public static void main(String[] args)
	{
		Connexion lcnx = new Connexion();
		Connection lcn = lcnx.seConnecter("localhost", "3306", "information_schema", "root", "");
		MetaBase	mb = new MetaBase(lcn);
		
		System.out.println("***** Les BD *****");
		// Any SQLException message is printed as one more line among the names.
		String[] tBDs = mb.getNomsBDsFromServeur();
		for (String s : tBDs)
		{
			System.out.println(s);
		}
		
		System.out.println("***** Les tables d'une BD *****");
		String[] tTables = mb.getNomsTablesFromBD("cours");
		for (String s : tTables)
		{
			System.out.println(s);
		}
		
		System.out.println("***** Les colonnes d'une table d'une BD *****");
		String[] tColonnes = mb.getNomsColonnesFromTable("cours", "pays");
		for (String s : tColonnes)
		{
			System.out.println(s);
		}
		
		System.out.println("***** Les colonnes et types d'une table d'une BD *****");
		Map<String, String> map = MetaBase.getColumnsNamesAndTypesFromTable(lcn, "cours", "pays");
		for (Map.Entry<String, String> entry : map.entrySet())
		{
			String colonne = entry.getKey();
			String type =	 entry.getValue();
			
			System.out.println(colonne + ":" + type);
		}
		

		System.out.println("***** Les colonnes et types d'une table d'une BD *****");
		// Values here are column sizes as text, for example 50 for a VARCHAR(50) column.
		Map<String, String> mapSize = MetaBase.getColumnsNamesAndSizeTypesFromTable(lcn, "cours", "pays");
		for (Map.Entry<String, String> entry : mapSize.entrySet())
		{
			String colonne 	= entry.getKey();
			String longueur	= entry.getValue();
			
			System.out.println(colonne + ":" + longueur);
		}
		
		// The connection is released only if nothing above throws.
		lcnx.seDeconnecter(lcn);
	}
}
