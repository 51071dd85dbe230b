/*
 * Reads database structure through JDBC DatabaseMetaData: catalogs, tables, columns with their
 * type names and sizes, primary keys and imported foreign keys, plus the rows of a table's first
 * two columns. Instance methods use the connection given to the constructor, while static methods
 * take a connection on each call and close the metadata result set once it has been read. Errors
 * are not thrown to the caller: most array methods add the exception message as one more element,
 * and map methods store it under the key "Erreur", so a caller cannot tell a message from a real
 * name without checking.
 */
package fr.pb.metabase;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MetaBase
{
	// Attributs
	private Connection icn;

	// Constructeurs
	public MetaBase()
	{
		super();
	}

	/**
	 * The connection is kept as given and is never closed by this class.
	 */
	public MetaBase(Connection acn)
	{
		this.icn = acn;
	}

	// Methodes
	@Deprecated
	public String[] getNomsBDsFromServeur()
	{
		List<String>	lalBDs = new ArrayList<String>();
		
		try
		{
			DatabaseMetaData	ldbmd = this.icn.getMetaData();
			// Column 1 of the getCatalogs result is TABLE_CAT, the catalog name, which the callers
			// treat as a database name.
			ResultSet			lrsBDs = ldbmd.getCatalogs();
			
			while (lrsBDs.next())
			{
				lalBDs.add(lrsBDs.getString(1));
			}
		}
		catch(SQLException e)
		{
			// The message goes into the array as one more entry, after any names already read.
			lalBDs.add(e.getMessage());
		}
		
		return lalBDs.toArray(new String[lalBDs.size()]);
	}

	@Deprecated
	public String[] getNomsTablesFromBD(String asNomBD)
	{
		List<String>	lalTables = new ArrayList<String>();
		
		// Limiting the types to TABLE leaves views out; the null schema and name patterns do not
		// filter.
		String[] tTypes = {"TABLE"};
		try
		{
			DatabaseMetaData	ldbmd = this.icn.getMetaData();
			ResultSet			lrsTables = ldbmd.getTables(asNomBD, null, null, tTypes );
			
			while (lrsTables.next())
			{
				// Column 3 of getTables is TABLE_NAME.
				lalTables.add(lrsTables.getString(3));
			}
		}
		catch(SQLException e)
		{
			lalTables.add(e.getMessage());
		}
		
		return lalTables.toArray(new String[lalTables.size()]);
	}

	@Deprecated
	public String[] getNomsColonnesFromTable(String asNomBD, String asNomTable)
	{
		List<String>	lalColonnes = new ArrayList<String>();
		
		try
		{
			DatabaseMetaData	ldbmd = this.icn.getMetaData();
			ResultSet			lrsColonnes = ldbmd.getColumns(asNomBD, null, asNomTable, null);
			
			while (lrsColonnes.next())
			{
				// Column 4 of getColumns is COLUMN_NAME; asNomTable is a name pattern, so an
				// underscore in it matches any single character and columns of several tables may
				// be listed.
				lalColonnes.add(lrsColonnes.getString(4));
			}
		}
		catch(SQLException e)
		{
			lalColonnes.add(e.getMessage());
		}
		
		return lalColonnes.toArray(new String[lalColonnes.size()]);
	}
	
	//////////////////////////////// Methodes STATIC ////////////////////////////////
	
	public static String[] getBDs(Connection acn)
	{
		String[] tBDs = null;
		List<String> DBsList = new ArrayList<String>();
		
		try
		{
			DatabaseMetaData ldbmd = acn.getMetaData();
			ResultSet lrsDBs = ldbmd.getCatalogs();
			
			while (lrsDBs.next())
			{
				DBsList.add(lrsDBs.getString(1));
			}
			lrsDBs.close();
			
			tBDs = DBsList.toArray(new String[DBsList.size()]);
		}
		catch(SQLException e)
		{
			System.out.println(e);
			DBsList.add(e.getMessage());
		}
		
		return tBDs;
	}
	
	public static String[] getTablesFromBD( Connection acn, String asDB )
	{
		List<String> tablesList = new ArrayList<String>();
		
		try
		{
			DatabaseMetaData	ldbmd = acn.getMetaData();
			// A null type array keeps every table type, views included; the empty schema selects
			// tables without a schema and "%" matches every table name.
			ResultSet			lrsTables = ldbmd.getTables(asDB, "", "%",null);
			
			while (lrsTables.next())
			{
				tablesList.add(lrsTables.getString(3));
			}
			lrsTables.close();
		}
		catch(SQLException e)
		{
			System.out.println(e);
			tablesList.add(e.getMessage());
		}
		
		return tablesList.toArray(new String[tablesList.size()]);
	}
	
	public static String[] getColumnsNamesFromTable( Connection acn, String asDB, String asTable )
	{
		List<String> columnsList = new ArrayList<String>();
		
		try
		{
			DatabaseMetaData	ldbmd = acn.getMetaData();
			// Rows come in ordinal position order, so names appear as the columns are declared in
			// the table.
			ResultSet			lrsColumns = ldbmd.getColumns(asDB, "",asTable, null);
			
			while (lrsColumns.next())
			{
				columnsList.add(lrsColumns.getString(4));
			}
			lrsColumns.close();
		}
		catch(SQLException e)
		{
			System.out.println(e);
			columnsList.add(e.getMessage());
		}
		
		return columnsList.toArray(new String[columnsList.size()]);
	}
	
	public static String[] getColumnsTypesFromTable( Connection acn, String asDB, String asTable )
	{
		List<String> columnsList = new ArrayList<String>();
		
		try
		{
			DatabaseMetaData	ldbmd = acn.getMetaData();
			ResultSet			lrsColumns = ldbmd.getColumns(asDB, "",asTable, null);
			
			while (lrsColumns.next())
			{
				// Column 6 of getColumns is TYPE_NAME, the database's own type name such as
				// VARCHAR.
				columnsList.add(lrsColumns.getString(6));
			}
			lrsColumns.close();
		}
		catch(SQLException e)
		{
			System.out.println(e);
			columnsList.add(e.getMessage());
		}
		
		return columnsList.toArray(new String[columnsList.size()]);
	}
	
	public static Map<String, String> getColumnsNamesAndSizeTypesFromTable( Connection acn, String asDB, String asTable )
	{
		Map<String, String> map = new LinkedHashMap<>();
		
		try
		{
			DatabaseMetaData	ldbmd = acn.getMetaData();
			ResultSet			lrsColumns = ldbmd.getColumns(asDB, "", asTable, null);
			
			while (lrsColumns.next())
			{
				// Column 7 is COLUMN_SIZE read as text: a VARCHAR(50) column gives "50". A
				// repeated column name overwrites the earlier value but keeps its first position
				// in the LinkedHashMap.
				map.put(lrsColumns.getString(4), lrsColumns.getString(7));
			}
			lrsColumns.close();
		}
		catch(SQLException e)
		{
			System.out.println(e.getMessage());
			// The message is added after any columns already put.
			map.put("Erreur", e.getMessage());
		}
		
		return map;
	}

	public static Map<String, String> getColumnsNamesAndTypesFromTable( Connection acn, String asDB, String asTable )
	{
		Map<String, String> map = new LinkedHashMap<>();
		
		try
		{
			DatabaseMetaData	ldbmd = acn.getMetaData();
			ResultSet			lrsColumns = ldbmd.getColumns(asDB, "", asTable, null);
			
			while (lrsColumns.next())
			{
				// Maps each column name to its TYPE_NAME, for example id to INT.
				map.put(lrsColumns.getString(4), lrsColumns.getString(6));
			}
			lrsColumns.close();
		}
		catch(SQLException e)
		{
			System.out.println(e.getMessage());
			map.put("Erreur", e.getMessage());
		}
		
		return map;
	}

	public static String[] getPKFromTable( Connection acn, String asDB, String asTable )
	{
		List<String> columnsList = new ArrayList<String>();
		
		try
		{
			DatabaseMetaData	ldbmd = acn.getMetaData();
			ResultSet			lrsColumns = ldbmd.getPrimaryKeys(asDB, asDB, asTable);
			
			while (lrsColumns.next())
			{
				// Column 4 of getPrimaryKeys is COLUMN_NAME; a composite key gives one entry per
				// column.
				columnsList.add(lrsColumns.getString(4));
			}
			lrsColumns.close();
		}
		catch(SQLException e)
		{
			System.out.println(e);
			columnsList.add(e.getMessage());
		}
		
		return columnsList.toArray(new String[columnsList.size()]);
	}
	
	public static String[] getFKFromTable( Connection acn, String asDB, String asTable )
	{
		List<String> columnsList = new ArrayList<String>();
		
		try
		{
			DatabaseMetaData	ldbmd = acn.getMetaData();
			ResultSet			lrsColumns = ldbmd.getImportedKeys(asDB, asDB, asTable);
			
			while (lrsColumns.next())
			{
				// Column 8 of getImportedKeys is FKCOLUMN_NAME; a composite foreign key gives one
				// entry per column.
				columnsList.add(lrsColumns.getString(8));
			}
			lrsColumns.close();
		}
		catch(SQLException e)
		{
			System.out.println(e);
			columnsList.add(e.getMessage());
		}
		
		return columnsList.toArray(new String[columnsList.size()]);
	}

	public static String[] getTablesReferencesFromTable( Connection acn, String asDB, String asTable )
	{
		List<String> tablesList = new ArrayList<String>();
		
		try
		{
			DatabaseMetaData	ldbmd = acn.getMetaData();
			ResultSet			lrsColumns = ldbmd.getImportedKeys(asDB, asDB, asTable);
			
			while (lrsColumns.next())
			{
				// Column 3 is PKTABLE_NAME, so a table referenced by two foreign keys appears
				// twice.
				tablesList.add(lrsColumns.getString(3));
			}
			lrsColumns.close();
		}
		catch(SQLException e)
		{
			System.out.println(e);
			tablesList.add(e.getMessage());
		}
		
		return tablesList.toArray(new String[tablesList.size()]);
	}

	public static Map<String,String> getFKAndTablesReferencesFromTable( Connection acn, String asDB, String asTable )
	{
		Map<String, String> map = new LinkedHashMap<>();
		
		try
		{
			DatabaseMetaData	ldbmd = acn.getMetaData();
			ResultSet			lrsColumns = ldbmd.getImportedKeys(asDB, asDB, asTable);
			
			// A foreign-key column found in two constraints keeps only the last referenced table.
			while (lrsColumns.next())
			{
				// colonne 8 : FKCOLUMN_NAME, colonne 3 : PKTABLE_NAME
				map.put(lrsColumns.getString(8), lrsColumns.getString(3));
			}
			lrsColumns.close();
		}
		catch(SQLException e)
		{
			System.out.println(e.getMessage());
			map.put("Erreur", e.getMessage());
			
		}
		
		return map;
	}

	// Datas
	// TODO Corriger cette méthode pour lui donner des tables et leurs id et libellé de paramètres => table id, libellé
	public static Map<String, String> getIdLibelleFromTable(Connection acn, String asDB, String asTable)
	{
		Map<String, String> map = new LinkedHashMap<>();
		
		// The first two columns in declared order are taken as id and label; if the column read
		// failed, this array holds only the error message.
		String[] tColumns = MetaBase.getColumnsNamesFromTable(acn, asDB, asTable);
		
		try
		{
			// A driver without identifier quoting returns a space here; trimming turns it into an
			// empty string, which quote() treats as no delimiter.
			String q = acn.getMetaData().getIdentifierQuoteString().trim();
			// The exception thrown here is caught below, so the caller gets a single "Erreur"
			// entry instead of an exception.
			if (tColumns.length < 2)
			{
				// table absente ou à une seule colonne, ou lecture des colonnes en échec (message seul)
				throw new SQLException("Colonnes id et libellé introuvables dans " + asDB + "." + asTable + " : " + String.join(", ", tColumns));
			}
			// With a backquote delimiter, database cours, table pays and columns id and nom, this
			// gives SELECT  `id`,`nom` FROM `cours`.`pays`.
			String sql = "SELECT  " + quote(tColumns[0], q) + "," + quote(tColumns[1], q) + " FROM " + quote(asDB, q) + "." + quote(asTable, q);
			PreparedStatement	lpst = acn.prepareStatement(sql);
			
			System.out.println(sql);
			ResultSet lrs = lpst.executeQuery();
			
			while(lrs.next())
			{
				// A repeated id overwrites the earlier label in place.
				map.put(lrs.getString(1), lrs.getString(2)); // TODO valider le type Int du getString (= getInt (comme CAST en SQL))
			}
			
			lrs.close();
			lpst.close();
		}
		catch(SQLException e)
		{
			System.out.println(e.getMessage());
			map.put("Erreur", e.getMessage());
		}
		
		return map;
	}

	// Entoure un identifiant SQL des délimiteurs du SGBD (délimiteur interne doublé)
	private static String quote(String asName, String asQuote)
	{
		// An empty delimiter leaves the name unchanged; asQuote must not be null.
		if (asName == null || asQuote.isEmpty())
		{
			return asName;
		}
		// Doubling an embedded delimiter keeps it literal: the name a`b with a backquote becomes
		// `a``b`.
		return asQuote + asName.replace(asQuote, asQuote + asQuote) + asQuote;
	}
}
