/*
 * Game statistics for one user, stored as values in that user's preferences file. Construction
 * clears the HAS_PLAYED flag and loads each counter into its public field through its getter. The
 * fields are caches, refreshed only when a getter runs. Play time accumulates in TIME_PLAYED
 * through startSession and stopSession, which must be called in that order.
 */
package jib.users;

import android.content.Context;

import jib.convert.MyTime;
import jib.utils.MyLog;

public class UserGamer extends User {
	public static String FIRSTGAME = "firstgame";
	public static String LAST_GAME = "lastGame";
	public static String SUCCESS = "SUCCESS";
	public static String WINS = "WINS";
	public static String DEFEATS = "DEFEATS";
	public static String ROW_WINS = "ROW_WINS";
	public static String COINS = "COINS";
	public static String GAMES_PLAYED = "GAMES_PLAYED";
	public static String TIME_PLAYED = "TIME_PLAYED";
	public static String TOTAL_POINTS = "TOTAL_POINTS";
	public static String HAS_PLAYED = "HAS_PLAYED";
	
	public long wins = 0, defeats = 0, rowWins = 0, gamesPlayed = 0, successPoints = 0, coins = 0, totalPoints = 0;
	/**
	 * Stays 0 until startSession runs, and is not reset by stopSession.
	 */
	private long startSessionTime = 0;
	private boolean hasPlayed = false;
	
	public UserGamer(Context context, int idUser) {
		super(context, idUser);
		init();
		
    }
	
	private void init()
	{
		MyLog.debug("init usergamer");
		// Every new UserGamer resets the stored played flag to false, even for the same user id.
		setHasPlayedDuringThisSession(false);
		getWins();
		getDefeats();
		getSuccessPoints();
		getTotalPoints();
		getRowWins();
		getGamesPlayed();
		getCoins();
	}
	
	public long getWins() {
		// The cast expects getValue to return a Long; with nothing stored, the 0l default, boxed
		// as a Long, comes back.
		wins = (Long)getValue(WINS, 0l);
		MyLog.debug(" wins="+wins);
		return wins;
	}
	
	public long getDefeats() {
		defeats = (Long)getValue(DEFEATS, 0l);
		MyLog.debug(" defeats="+defeats);
		return defeats;
	}
	
	public long getSuccessPoints() {
		successPoints = (Long)getValue(SUCCESS, 0l);
		MyLog.debug(" successPoints="+successPoints);
		return successPoints;
	}
	
	
	public long getRowWins() {
		rowWins = (Long)getValue(ROW_WINS, 0l);
		MyLog.debug(" rowWins="+rowWins);
		return rowWins;
	}
	
	public long getGamesPlayed() {
		gamesPlayed = (Long)getValue(GAMES_PLAYED, 0l);
		MyLog.debug(" gamesPlayed="+gamesPlayed);
		return gamesPlayed;
	}
	
	
	public long getCoins() {
		coins = (Long)getValue(COINS, 0l);
		MyLog.debug(" coins="+coins);
		return coins;
	}

	public long getTotalPoints() {
		totalPoints = (Long)getValue(TOTAL_POINTS, 0l);
		MyLog.debug(" totalPoints="+totalPoints);
		return totalPoints;
	}

	private void setHasPlayedDuringThisSession(boolean hasPlayed) 
	{
		this.hasPlayed = hasPlayed;
		setValue(HAS_PLAYED, this.hasPlayed);
	}

	public synchronized void startSession() {	
		startSessionTime = MyTime.getCurrentMs();	
		MyLog.debug(" startSession() startSessionTime="+startSessionTime);
	}

	public synchronized void stopSession() {
		// For example, a start at 1,000,000 ms and a stop at 1,060,000 ms adds 60,000 ms; a second
		// stop without a new start measures again from the same start.
		long sessionTime = MyTime.getCurrentMs()-startSessionTime;
		MyLog.debug(" stopSession() - sessionTime="+sessionTime);
		incrementTimePlayed(sessionTime);
		
	}

	public synchronized void incrementTimePlayed(long timePlayed) {
		// Read, add and write happen under this object's lock, so concurrent increments on one
		// instance are not lost.
		long totalSessionsTime = getTimePlayed()+timePlayed;	
		MyLog.debug(" incrementTimePlayed - sessionTime="+timePlayed+" - totalSessionsTime="+totalSessionsTime);		
		getUserPrefs().putLong(TIME_PLAYED, totalSessionsTime);		
	}

	public synchronized long getTimePlayed() {
		long totalSessionsTime = getUserPrefs().getLong(TIME_PLAYED, 0L);
		MyLog.debug(" getTimePlayed - totalSessionsTime="+totalSessionsTime);
		return totalSessionsTime;
	}
}
