-- Base lue par fr.pb.metabase.essais.MainTests
CREATE DATABASE IF NOT EXISTS cours;
CREATE TABLE IF NOT EXISTS cours.pays (id_pays INT PRIMARY KEY, libelle VARCHAR(30));
