/*
 * Runs the game as a MIDlet: the constructor publishes itself through the static instance and
 * builds the Disp canvas, which startApp shows and starts. Progress is saved in a record store as
 * a single record of three ints. writeRMS writes that record from Disp fields and readRMS reads it
 * back into them, so both must keep the same field order. The remaining getters turn optional JAD
 * settings into key codes, softkey labels and a speed, each falling back to a default when the
 * setting is absent.
 */
package EvroTec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

//-----------------------------------------------------------------------------
public class EvroTecMidlet extends MIDlet {

    /**
     * Assigned in the constructor, so it is null until the MIDlet has been built.
     */
    static public EvroTecMidlet instance;
    private Disp displayable;
    // Settings read from the JAD file; null when missing
    private String L_SOFTKEY = getAppProperty( "L_Softkey" );
    private String R_SOFTKEY = getAppProperty( "R_Softkey" );
    private String SPEED_PARAM = getAppProperty( "Speed" );
    private String UP = getAppProperty( "Up" );
    private String DOWN = getAppProperty( "Down" );
    private String LEFT = getAppProperty( "Left" );
    private String RIGHT = getAppProperty( "Right" );
    private String FIRE = getAppProperty( "Fire" );
    private final String recName = "EvroTecRecord";
    private RecordStore recStore = null;
    
    //-----------------------------------------------------------------------------
    public EvroTecMidlet() {
        instance = this;
        displayable = new Disp();
    }

    public void startApp() {
        Display.getDisplay( this ).setCurrent( displayable );
        displayable.start();
    }

    public void pauseApp() {}

    public void destroyApp ( boolean unconditional ) {
        notifyDestroyed();
    }

    public void writeRMS() {
        try {
            // Recreate the store so it holds a single record
            RecordStore.deleteRecordStore(recName);
            // Opening with create set to true makes a fresh store, whose first added record gets
            // ID 1, the ID readRMS reads.
            recStore = RecordStore.openRecordStore(recName, true);
           try {
               ByteArrayOutputStream boc= new ByteArrayOutputStream();
               DataOutputStream doc= new DataOutputStream(boc);
               // Three ints, 12 bytes, in the order level, last score, high score; readRMS reads
               // them in exactly this order.
               doc.writeInt(displayable.currLevel);
               doc.writeInt(displayable.lastScore);
               doc.writeInt(displayable.hiScore);
               byte[] bArray = boc.toByteArray();
               doc.close();
               recStore.addRecord(bArray,0,bArray.length);
            } catch (IOException ioe) { }
        // An IOException while writing only skips addRecord, so this close still releases the
        // store opened above.
        recStore.closeRecordStore();
        } catch (RecordStoreException rse) {}
    }

    public void readRMS() {
        try {
            recStore = RecordStore.openRecordStore(recName, true);
            // A store with no records resets progress instead of reading.
            if (0 == recStore.getNumRecords()) {
                displayable.currLevel = 0;
                displayable.totalScore = 0;
                displayable.hiScore = 0;
            } else {
                try {
                   // Record 1 holds the data because writeRMS recreates the store before adding
                   // its one record.
                   byte[] recData = recStore.getRecord(1);
                   ByteArrayInputStream bic= new ByteArrayInputStream(recData);
                   DataInputStream dic= new DataInputStream(bic);
                   displayable.currLevel = dic.readInt();
                   displayable.lastScore = dic.readInt();
                   displayable.hiScore = dic.readInt();
                   dic.close();
                } catch (IOException ioe) {}
             }
            // Past the last level: start over
            if ( displayable.currLevel > 4 ) {
                displayable.currLevel = 0;
                displayable.lastScore = 0;
                }
            recStore.closeRecordStore();
             } catch (RecordStoreException rse) {}
    }

    public int getUpName () {
        if ( UP == null ) {
            System.out.println("NO Up PARAM IN JAD FILE");
            // Caching the default in the field prints the warning only on the first call; the
            // string is then parsed like a JAD value, so a non-numeric setting makes
            // Integer.parseInt throw NumberFormatException.
            UP = "-1";
        }
        return Integer.parseInt(UP);
    }

    public int getDownName () {
        if ( DOWN == null ) {
            System.out.println("NO Down PARAM IN JAD FILE");
            DOWN = "-2";
        }
        return Integer.parseInt(DOWN);
    }

    public int getLeftName () {
        if ( LEFT == null ) {
            System.out.println("NO Left PARAM IN JAD FILE");
            LEFT = "-3";
        }
        return Integer.parseInt(LEFT);
    }

    public int getRightName () {
        if ( RIGHT == null ) {
            System.out.println("NO Right PARAM IN JAD FILE");

            RIGHT = "-4";
        }
        return Integer.parseInt(RIGHT);
    }

    public int getFireName () {
        if ( FIRE == null ) {
            System.out.println("NO Fire PARAM IN JAD FILE");
            FIRE = "-5";
        }
        return Integer.parseInt(FIRE);
    }

    public String getLeftSoftkeyName () {
        if ( L_SOFTKEY == null ) {
            System.out.println("NO L_Softkey PARAM IN JAD FILE");
            // Labels follow the same caching pattern but are returned without parsing.
            L_SOFTKEY = "Left softkey";
        }
        return L_SOFTKEY;
    }

    public String getRightSoftkeyName () {
        if ( R_SOFTKEY == null ) {
            System.out.println("NO R_Softkey PARAM IN JAD FILE");
            R_SOFTKEY = "Right softkey";
        }
        return R_SOFTKEY;
    }

    public int getSpeedParam() {
        if ( SPEED_PARAM == null ) {
            System.out.println("NO Speed PARAM IN JAD FILE");
            SPEED_PARAM = "20";
        }
        return Integer.parseInt(SPEED_PARAM);
    }
}
