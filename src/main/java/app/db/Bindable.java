/*
 * A SQL statement that gives its text and binds its own parameters.
 */
package app.db;

public interface Bindable {

  void bind(ParamBinder binder);

  String getSql();
}
