/*
 * Runs one JDBC query and keeps its statement and result set: the constructor prepares the
 * statement, binds parameters by Java type and executes it, callers read rows through next or
 * getRs, and close releases both. destroy and finalize print a notice and delegate to close.
 */
package com.selrilin.jdbc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import javax.security.auth.DestroyFailedException;
import javax.security.auth.Destroyable;

public class ResultSetHelper implements Destroyable {
	private ResultSet			rs;
	private PreparedStatement	ps;

	public ResultSetHelper() { super(); }

	/**
	 * With a null con nothing is prepared or run, so ps and rs both stay null. resultsetType holds
	 * the result set type and, optionally, its concurrency (read only by default).
	 */
	public ResultSetHelper(Connection con, String sql, int[] resultsetType, Object[] params) throws SQLException {
		super();

		if (con != null) {

			// An empty resultsetType array throws ArrayIndexOutOfBoundsException before anything
			// is prepared.
			ps = con.prepareStatement(sql, resultsetType[0],
					resultsetType.length > 1 ? resultsetType[1] : ResultSet.CONCUR_READ_ONLY);

			if(params != null) {
				// JDBC parameter indexes start at 1, so params {"x", 5} binds setString(1) and
				// setInt(2).
				for (int i = 0; i < params.length; i++) {
					Object objParam = params[i];
					// A null element, or any type not listed, matches no branch and leaves that
					// placeholder unbound.
					if (objParam instanceof String) {
						ps.setString(i+1, (String) objParam);
					} else if (objParam instanceof Integer) {
						ps.setInt(i+1, ((Integer) objParam).intValue());
					} else if (objParam instanceof Long) {
						ps.setLong(i+1, ((Long) objParam).longValue());
					} else if (objParam instanceof Double) {
						ps.setDouble(i+1, ((Double) objParam).doubleValue());
					} else if (objParam instanceof Date) {
						// java.sql.Date is itself a java.util.Date, so it also takes this branch
						// and is rebuilt from its milliseconds.
						java.sql.Date fecha = new java.sql.Date(((Date) objParam).getTime());
						ps.setDate(i+1, fecha);
					}
				}
			}
			rs = ps.executeQuery();
		}
	}

	public boolean next() {
		try {
			// An SQLException is printed and reported as false, the same as reaching the last row.
			return rs.next();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	public ResultSet getRs() { return rs; }

	public void close() {
		// Each field is cleared only after its close succeeds, so a later call retries whatever
		// failed to close.
		if (rs != null) {
			try {
				rs.close();
				rs = null;
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		if (ps != null) {
			try {
				ps.close();
				ps = null;
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				try {
					super.finalize();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see javax.security.auth.Destroyable#destroy()
	 */
	@Override
	public void destroy() throws DestroyFailedException {
		System.out.println("ResultSetHelper closing resources by destroy method's call.");
		this.close();
	}

	@Override
	protected void finalize() throws Throwable {
		System.out.println("ResultSetHelper closing resources by finalize method's call.");
		this.close();
		super.finalize();
	}

	@Override
	public boolean isDestroyed() { return true; }

}
