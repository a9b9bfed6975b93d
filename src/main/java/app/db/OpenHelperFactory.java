/*
 * Turns a DbConfig into an OpenHelper for that database.
 */
package app.db;

public interface OpenHelperFactory {
  OpenHelper create(DbConfig configuration);
}
