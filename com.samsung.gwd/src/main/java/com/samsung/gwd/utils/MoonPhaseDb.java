/*
 * Looks up moon-phase positions in a read-only SQLite calendar table, where each row gives a phase
 * type and the timestamp it starts at. getPosition takes the last row at or before the requested
 * time and the first row after it. It interpolates a position that advances 7 units per type and
 * memoises the result in a MoonPhaseDbCache. getType then buckets a position into one of eight
 * types. The constructor opens the connection, each uncached lookup closes it, and the next lookup
 * reopens it.
 */
package com.samsung.gwd.utils;

import com.samsung.gwd.Path;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.sqlite.SQLiteConfig;

public class MoonPhaseDb {
	public static final MoonPhaseDb INSTANCE = new MoonPhaseDb();
	
	Connection connection;
	MoonPhaseDbCache moonphasedbcache;
	String dbFileName;
	boolean isOpened = false;
	/**
	 * Entry limit for the cache, beyond which the least recently used timestamp is dropped.
	 */
	int cachesize = 1000000; 
	
	private static final String QUERY_GET_PREV_TIMESTAMP = "SELECT type, timestamp FROM moonphase_calendar WHERE timestamp <= %d ORDER BY timestamp DESC LIMIT 1";
	private static final String QUERY_GET_NEXT_TIMESTAMP = "SELECT type, timestamp FROM moonphase_calendar WHERE timestamp > %d ORDER BY timestamp ASC LIMIT 1";


	static {
		// Registers the SQLite JDBC driver so DriverManager can resolve jdbc:sqlite URLs; a
		// failure is only printed, and open() then fails.
		try {
			Class.forName("org.sqlite.JDBC");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private MoonPhaseDb() {
		open();
		moonphasedbcache = new MoonPhaseDbCache(cachesize);

	}
	

	/**
	 * On SQLException it returns false and leaves isOpened as it was.
	 */
	public boolean open() {
		try {
			SQLiteConfig config = new SQLiteConfig();
			config.setReadOnly(true);
			dbFileName = Path.CONTENTS + "tizen" + File.separator + "moonphase.db";

			connection = DriverManager.getConnection("jdbc:sqlite:/" + dbFileName, config.toProperties());
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}

		isOpened = true;
		return true;
	}
	
	public boolean close() {
		if(!isOpened) return true;
		
		try {
			connection.close();
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}

	/**
	 * Example: previous row type 1 at 1000, next row at 2000, request 1500 gives 1*7 + 500/1000*7
	 * = 10.5, which getType maps to 3. A request before the first row or at or after the last row
	 * throws SQLException.
	 */
	public double getPosition(long timestamp) throws SQLException {
		String query = "";

		Double res = moonphasedbcache.get(timestamp);
		if (res != null)
			return res.doubleValue();
		
		// Reopens when needed, because the end of this method closes the connection.
		if ((connection == null || connection.isClosed()) && !open())
			throw new SQLException("Cannot open " + dbFileName);

		int prevType = 0;
		long prevTimestamp = 0l;
		long nextTimestamp = 0l;

		// Because this query uses <= and the next uses >, an exact match on a row falls in the
		// interval that row starts, at distance 0.
		query = String.format(QUERY_GET_PREV_TIMESTAMP, timestamp);
		
		PreparedStatement prep = connection.prepareStatement(query);
		ResultSet row = prep.executeQuery();

		boolean hasPrev = row.next();
		if (hasPrev) {
			prevType = row.getInt("type");
			prevTimestamp = row.getLong("timestamp");
		}

		query = String.format(QUERY_GET_NEXT_TIMESTAMP, timestamp);
		
		prep = connection.prepareStatement(query);
		row = prep.executeQuery();
		boolean hasNext = row.next();
		if (hasNext) {
			nextTimestamp = row.getLong("timestamp");
		}

		row.close();
		prep.close();

		if (!hasPrev || !hasNext) {
			close();
			throw new SQLException("Timestamp outside the phase calendar: " + timestamp);
		}

		double period= 7.0;
		double position = 0.0;

		long duration = nextTimestamp - prevTimestamp;
		long distance = timestamp - prevTimestamp;

		double startPosition = prevType * period;
		position = startPosition + (distance / (double)duration) * period;

		moonphasedbcache.set(timestamp, position);
		
		close();
		return position;
	}
	

	/**
	 * For example, 6.9 gives 2, and 27.5 or more wraps to 0.
	 */
	public int getType(double position) {
		/** Maps a position within the cycle to one of eight phase types */
		if (position < 0.5)
			return 0;
		else if (position < 6.5)
			return 1;
		else if (position < 7.5)
			return 2;
		else if (position < 13.5)
			return 3;
		else if (position < 14.5)
			return 4;
		else if (position < 20.5)
			return 5;
		else if (position < 21.5)
			return 6;
		else if (position < 27.5)
			return 7;
		else
			return 0;
	}
}
