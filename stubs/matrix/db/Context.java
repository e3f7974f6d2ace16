/* Stand-in for the host server, which can't be had here: a plain in-memory replacement. */
package matrix.db;

/**
 * Keeps user, vault and application in fields only; start and commit just flip a flag, with no
 * server transaction behind them.
 */
public class Context {
	private String _user;
	private String _password;
	private String _application;
	private String _vault;
	private boolean _transactionActive = false;

	public Context(String user, String password) {
		_user = user;
		_password = password;
	}
	public String getUser() { return _user; }
	public String getPassword() { return _password; }
	public String getApplication() { return _application; }
	public void setApplication(String application) { _application = application; }
	public String getVault() { return _vault; }
	public void setVault(String vault) { _vault = vault; }
	public boolean isTransactionActive() { return _transactionActive; }
	public void start(boolean update) throws Exception { _transactionActive = true; }
	public void commit() throws Exception { _transactionActive = false; }
	public void resetContext(String user, String password, String vault) throws Exception {
		_user = user;
		_password = password;
		_vault = vault;
	}
}
