package EvroTec;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * addSound appends to mPlayers and mPlayersId in step, and a lookup uses an id's index in
 * mPlayersId to pick from mPlayers.
 */
public class GameEffects {
	private static GameEffects mInstance;
	private Vector mPlayers, mPlayersId;
	private String[] mSoundName, mSoundType;

	private String mLogPrefix = "JB_GameEffects: ";
	
	/*---------------------------- C.tor -------------------------------*/
	public GameEffects() {
		mPlayers = new Vector();
		mPlayersId = new Vector();
		mPlayers.removeAllElements();
		mPlayersId.removeAllElements();
	}
	
	/*------------------------------Singleton----------------------------------*/
	public static GameEffects getInstance() {
		if (mInstance == null) {
			mInstance = new GameEffects();
		}
		return mInstance;
	}
	
	/*------------------------------Public stuff----------------------------------*/
	/**
	 * Add sound as resource by filename, type and local index for further 
	 * playing
	 */
	public void addSound (int id, String name, String type) {
		try {
            InputStream is = getClass().getResourceAsStream(name);
			// If creation fails nothing is added, and later play or stop calls with this id do
			// nothing.
			Player p = Manager.createPlayer(is, type);
			if (p != null) {
				mPlayers.addElement(p);
				mPlayersId.addElement(new Integer(id));
			}
		} catch (IOException ioe) {
			System.out.println(mLogPrefix + ioe.getMessage());
		} catch (MediaException me) {
			System.out.println(mLogPrefix + me.getMessage());
		}	
	}
	
	/**
	 * Try to get Player by id.
	 * 
	 * @param id
	 *            index of element, from which you want to take Player.
	 * @return Player, if exist or null, if doesn't
	 */
	public Player getPlayer(int id) {
		Integer j;
		// With duplicate ids the earliest added player wins.
		for (int i=0; i<mPlayersId.size(); i++) {
			j = (Integer) mPlayersId.elementAt(i);
			if (id == j.intValue()) {
				return (Player) mPlayers.elementAt(i);
			}
		}
		return null;
	}
	
	/**
	 * Try to play sound by given number.
	 * 
	 * @param id
	 *            index of element, from which you want to play sound.
	 */
	public void playSound (int id, boolean loop) {
		try {
			Player player = getPlayer(id);
			if (player == null){
				return;
			}

			// Prefetch comes first because getControl fails on an unrealized player, and it also
			// shortens the delay before start.
			player.prefetch();
			
			// Adjust player's volume
			VolumeControl vc=(VolumeControl)player.getControl("VolumeControl");
			if (vc!=null) {
				// VolumeControl clamps levels above 100, so this sets full volume.
				vc.setLevel(150);	
			}
			if (loop) {
				player.setLoopCount(-1);
			} else {
				player.setLoopCount(1);
			}
			// Rewind so each play starts at the beginning; stopSound only pauses.
			player.setMediaTime(0);
			player.start();
		} catch (MediaException me) {
			System.out.println(mLogPrefix + me.getMessage());
		}
	}
	
	/**
	 * Stop sound by given number.
	 * 
	 * @param id
	 *            index of element, from which you want to stop sound.
	 */
	public void stopSound (int id) {
		Player p = getPlayer(id);
		if (p == null){
			return;
		}
		try {
			p.stop();
		} catch (MediaException me) {
			System.out.println(mLogPrefix + me.getMessage());
		}	
	}

}
