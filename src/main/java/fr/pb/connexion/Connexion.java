/*
 * Opens a MySQL connection over JDBC from a server, port, database, user and password, and closes
 * one. SQL errors are printed to standard output instead of being thrown.
 */
package fr.pb.connexion;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class Connexion
{
	// Methodes
	public Connection seConnecter(String asServeur, String asPort, String asBD, String asUtilisateur, String asMdp)
	{
		Connection	lcn = null;
		
		try
		{
			lcn = DriverManager.getConnection("jdbc:mysql://" + asServeur + ":" + asPort + "/" + asBD, asUtilisateur, asMdp);
		}
		catch(SQLException e)
		{
			System.out.println(e.getMessage());
		}
		
		// Still null when the driver refuses the connection, so callers must check it before use.
		return lcn;
	}

	public void seDeconnecter(Connection acn)
	{
		try
		{
			// A null argument throws NullPointerException here, which this catch does not handle.
			acn.close();
		}
		catch(SQLException e)
		{
			System.out.println(e.getMessage());
		}
	}
}
