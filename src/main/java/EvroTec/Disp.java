/*
 * Runs the whole game on one full-screen Canvas as a state machine. start() launches run() once;
 * run() then re-queues itself through Display.callSerially, sleeps to a per-state frame period,
 * calls tick() and repaint(). keyPressed and keyReleased turn key codes into PM_ moves, exit flags
 * and menuWants; tick() reads these, picks nextState, and switchState frees the old state's
 * resources, loads the new one's, and only then sets gameState. During play, gameRun moves the
 * hero cell by cell on a 16x16 TiledLayer built by loadLevel, scrolls the view and scores pickups,
 * while ProceedMonsters drives the chasing sprites and the falling bags.
 */
package EvroTec;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Disp extends Canvas implements Runnable {
//**************************************************************************  Task Definitions

	public static final int
			GS_INIT =         0,   // Splash Screen
			GS_MENU =         1,   // Show Main Menu
			GS_HELP =         2,   // Show Help Screen
			GS_QUIT =         3,   // Quit Yes/No? dialog
			GS_SELLEVEL =     5,   // Select Level dialog
			GS_LOADLEVEL =    6,   // Load Level from resources and begin
			GS_STORY =        8,   // Intro Story
			GS_RUN =          9,   // Run Level
			GS_EXITDIE =     10,   // Show Exit Dialog = Player is Died
			GS_EXITWIN =     11,   // Show Exit Dialog = Player is Win Level
			GS_GAMEWIN =     13,   // All Levels Passed!
			GS_ABOUT =       14;   // Show About Screen

	/**
	 * Move codes. PM_UP to PM_LEFT minus one index the rows of directions, and ProceedMonsters
	 * turns a chosen index m1 back into a move as m1+1.
	 */
	public static final int
			PM_STAY =         0,
				PM_UP =         1,
				PM_RIGHT =      2,
				PM_DOWN =       3,
				PM_LEFT =       4,
				PM_SOFT1 =      5,
				PM_SOFT2 =      6,
				PM_FIRE =       7;
			
	/**
	 * Sprite kinds passed as the last argument of the ExtSprite constructor.
	 */
	public static final int
			TYPE_HERO =       1,
				TYPE_EURO =     2,
				TYPE_GOLD =     4,
			TYPE_MENU_ITEM =    5;
				
//**************************************************************************  Timer Definitions

	public static long
			TM_GAME = 50;
	/**
	 * Minimum frame periods in milliseconds that run() picks by state. TM_GAME is declared without
	 * final because the constructor replaces it with the midlet's speed setting.
	 */
	public static final long
			TM_MENU = 100,
			TM_WIN = 200,
			TM_LOAD = 100,
			TM_END = 100;

	/**
	 * Set again on every run(). It stays -1 for states that run() does not list, and those frames
	 * are not throttled.
	 */
	long TIMER_RATE = -1; //ms
	private long mStartTime = System.currentTimeMillis(); // when the current frame was started

//**************************************************************************  Componets and Variables
	
	public static final int
		WIN_DX = 4,
		WIN_DY = 4,
		BOARD_X = 16,
		BOARD_Y = 16,
		WINDOW_X = 11,
		WINDOW_Y = 14,
		TEXT_W = 10,
		TEXT_H = 10,
		SCROLL_LIM = 3,
		ENEMY_DIST = 3,
		INTRO_OFFSET = 50;
	
	/**
	 * skipMonster cycles 0..SKIP_MONSTER_AI, and monsters and bags animate only when it is 0. With
	 * 1 that is every second frame.
	 */
	private static final int SKIP_MONSTER_AI = 1;
	private int skipMonster = 0;
	
	int currLevel = 0;
	private boolean isLevelLoaded = false;
	/**
	 * -1 means no menu choice yet. keyPressed sets it to a target state and ignores further menu
	 * keys, and tick() then switches to that state.
	 */
	private int menuWants = -1;
	
	/**
	 * Compared with getKeyName() of a pressed key to recognise the soft keys. The constructor
	 * replaces both with names from the midlet.
	 */
	public static String SOFT_L = "Softkey1";
	public static String SOFT_R = "Softkey2";
	
	private GameEffects sound;
	
	private Display displ;
	/**
	 * Cell offsets {dx, dy} for up, right, down and left, indexed by PM_ code minus one.
	 */
	public static final int[][] directions = {{0,-1},{1,0},{0,1},{-1,0}};
	
	/**
	 * currKey is the latest translated move, keyPress says whether it is still held, and keyHold
	 * counts the frames it has been applied since the press.
	 */
	private int currKey, keyHold;
	private boolean keyPress;
	/**
	 * Flags that keyPressed sets and tick() reads to leave a screen. switchState clears the
	 * relevant one when it enters that screen.
	 */
	private boolean 
		isHelpExit = false, 
		isStoryExit = false,
		isIntroExit = false,
		isDieExit = false,
		isWinExit = false,
		isHiScore = false;
	
	private int 
		SCREEN_W = 176,
		SCREEN_H = 220;
	
	private TiledLayer tl; // game play layer

	/**
	 * nextState is what tick() decides for this frame, and switchState runs only when it differs
	 * from gameState.
	 */
	int gameState = GS_INIT, nextState;
	private HelpDisplay help;
	private menu menu1;
	/**
	 * needCollect is the number of pickup cells (3, 23, 24, 25) that loadLevel counted. The level
	 * is won when collected reaches it.
	 */
	private int needCollect, collected;
	/**
	 * Pixel offset at which the layers are painted. win_x and win_y only ever decrease while
	 * scrolling right or down, since StartScrollScreen subtracts win_dx and win_dy.
	 */
	int win_x, win_y, win_dx = 0, win_dy = 0; // window origin in pixels
	
	Image tileSet;
	Image imgHero;
	Image imgBack;
	Image imgEuro;
	Image imgGold;
	Image imgDixis;
	Image imgSplash;
	Image imgWin;
	Image imgDie;
	Image imgEndl;
	
	FontManagerAdv font = null;
	ExtSprite hero;
	Vector euro, gold;
	Sprite bck;
	LayerManager lm;
	/**
	 * lastKey is the move gameRun will apply on its next free frame. playerMove is its copy for
	 * the current step.
	 */
	int playerMove, lastKey;
	private volatile Thread animationThread = null;
	private Vector keysBuffer;
	
	/**
	 * Hero cell relative to the visible window, used to decide when to scroll.
	 */
	int win_px, win_py;
	/**
	 * lastScore is the score at the start of the current level. loadLevel restores totalScore to
	 * it, and the win screen counts up from it.
	 */
	int totalScore = 0, lastScore = 0, hiScore;
	
	int levelEndIntroCounter = 0;

	/**
	 * Flat lists of spawn coordinates stored as x, y pairs: enemy holds monster spawns and baks
	 * holds bag spawns.
	 */
	Vector enemy, baks; // coords of monsters and treasures on level
	
	/**
	 * Each row is one level. Element 0 selects the tileset and background in Globals, and the
	 * following BOARD_X*BOARD_Y values are cells in row-major order. Values 3, 23, 24 and 25 are
	 * pickups, 21 is a bag spawn, 22 is a monster spawn, and the tiles listed in isPassable are
	 * walls.
	 */
	static final int[][] level = {
	{
	0, 5, 9, 9, 9, 9, 9, 9, 6, 5, 9, 9, 9, 9, 9, 9, 6, 18, 0, 0, 0, 0, 0, 0, 4, 17, 0, 0,
	0, 0, 0, 0, 4, 17, 0, 0, 0, 0, 0, 0, 2, 18, 3, 0, 0, 0, 0, 0, 2, 17, 3, 3, 3, 0, 0, 3, 2, 17, 3, 0, 0, 0, 0,
	0, 4, 19, 10, 10, 14, 15, 0, 3, 2, 17, 3, 0, 0, 0, 0, 0, 2, 17, 3, 3, 11, 0, 0, 16, 20, 19, 10, 15, 0, 0, 0,
	0, 2, 17, 3, 3, 11, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 3, 2, 18, 3, 3, 12, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 3, 2,
	17, 0, 0, 13, 0, 0, 0, 0, 0, 0, 0, 16, 10, 10, 10, 8, 17, 0, 16, 10, 15, 0, 3, 3, 0, 0, 0, 0, 0, 0, 0, 2,
	17, 3, 0, 0, 0, 0, 3, 3, 3, 0, 0, 0, 0, 0, 0, 4, 19, 15, 0, 0, 0, 0, 16, 14, 15, 0, 0, 0, 0, 0, 0, 2, 18, 0,
	0, 0, 0, 0, 0, 12, 0, 0, 0, 0, 0, 0, 0, 2, 17, 0, 0, 0, 0, 0, 0, 12, 0, 0, 0, 0, 0, 0, 0, 2, 17, 0, 3, 3, 3,
	3, 22, 13, 0, 0, 3, 0, 0, 3, 0, 4, 19, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 20
	},
	{
	0, 5, 9, 9, 9, 9, 9, 9, 9, 9, 9, 6, 5, 9, 9, 9, 6, 18, 0, 0, 23, 3, 23, 3, 0, 0, 0, 2, 17, 0, 3, 3, 4, 19,
	10, 10, 10, 10, 15, 0, 0, 0, 0, 4, 17, 0, 23, 23, 2, 17, 3, 3, 0, 0, 0, 0, 0, 0, 0, 2, 18, 0, 23, 23, 4, 17,
	3, 3, 0, 0, 21, 0, 0, 0, 0, 2, 17, 0, 16, 10, 20, 17, 3, 16, 14, 10, 10, 10, 15, 0, 0, 4, 17, 3, 3, 0, 2,
	17, 3, 3, 11, 3, 3, 0, 0, 0, 3, 2, 17, 3, 3, 0, 2, 18, 3, 3, 12, 3, 3, 0, 0, 0, 3, 2, 18, 3, 3, 0, 2, 17, 3,
	3, 13, 23, 3, 0, 0, 0, 3, 2, 17, 3, 3, 0, 4, 17, 3, 16, 10, 15, 3, 0, 0, 0, 16, 20, 19, 10, 15, 0, 2, 17, 3,
	0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 4, 19, 15, 0, 0, 0, 0, 0, 0, 0, 23, 0, 23, 0, 23, 0, 2, 18, 3, 3, 0,
	0, 23, 0, 0, 0, 16, 10, 14, 10, 15, 0, 2, 17, 3, 3, 0, 0, 23, 0, 0, 0, 0, 22, 12, 0, 0, 0, 2, 17, 3, 3, 0,
	0, 23, 0, 3, 3, 0, 23, 13, 23, 0, 0, 4, 19, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 20
	},
	{
	0, 5, 9, 9, 9, 9, 6, 5, 9, 9, 9, 9, 9, 9, 9, 9, 6, 18, 0, 0, 0, 0, 2, 18, 0, 3, 3, 3, 3, 3, 3, 21, 4, 17,
	0, 0, 3, 3, 2, 17, 24, 3, 23, 23, 16, 10, 10, 10, 20, 19, 10, 15, 3, 3, 4, 17, 24, 3, 3, 3, 3, 0, 0, 0, 4,
	17, 0, 0, 3, 3, 2, 17, 24, 3, 22, 3, 3, 0, 0, 0, 2, 17, 0, 0, 3, 16, 8, 7, 10, 10, 10, 10, 14, 15, 0, 0, 2,
	17, 21, 0, 0, 0, 0, 0, 0, 0, 0, 0, 11, 24, 0, 0, 2, 19, 10, 10, 15, 0, 0, 0, 0, 0, 0, 0, 12, 24, 0, 0, 2,
	17, 0, 0, 3, 3, 23, 21, 23, 3, 0, 0, 13, 24, 0, 0, 4, 17, 3, 3, 16, 10, 14, 10, 10, 15, 0, 16, 10, 10, 15,
	3, 2, 17, 3, 3, 0, 0, 11, 3, 3, 3, 3, 0, 0, 0, 0, 3, 4, 17, 3, 3, 0, 0, 12, 3, 3, 3, 3, 0, 3, 0, 0, 23, 2,
	19, 10, 15, 3, 3, 12, 23, 23, 16, 10, 10, 10, 15, 0, 16, 20, 17, 3, 3, 3, 3, 11, 24, 23, 23, 0, 0, 0, 23,
	23, 24, 2, 17, 22, 3, 3, 3, 13, 24, 23, 23, 0, 0, 0, 23, 23, 24, 4, 19, 10, 10, 10, 10, 10, 10, 10, 10, 10,
	10, 10, 10, 10, 10, 20
	},
	{
	1, 5, 27, 27, 27, 13, 27, 27, 27, 27, 27, 13, 27, 27, 27, 27, 6, 17, 0, 23, 3, 11, 23, 3, 3, 23, 23, 11,
	23, 0, 25, 25, 2, 19, 12, 15, 3, 11, 23, 3, 3, 23, 23, 11, 23, 0, 25, 21, 2, 17, 3, 3, 3, 11, 21, 0, 3, 23,
	23, 11, 23, 0, 16, 12, 20, 17, 3, 3, 16, 12, 12, 15, 3, 0, 24, 11, 23, 0, 3, 3, 2, 17, 23, 0, 3, 3, 3, 3, 3,
	0, 24, 11, 25, 0, 3, 3, 2, 17, 21, 0, 23, 23, 3, 3, 3, 16, 12, 12, 12, 15, 3, 3, 2, 19, 12, 12, 12, 14, 15,
	3, 3, 21, 24, 0, 0, 0, 3, 24, 2, 17, 23, 24, 24, 11, 24, 3, 3, 16, 12, 15, 0, 0, 0, 24, 2, 17, 23, 16, 12,
	12, 12, 15, 3, 0, 0, 0, 0, 0, 22, 24, 2, 17, 23, 0, 0, 0, 3, 3, 3, 16, 15, 0, 16, 12, 12, 12, 20, 17, 3, 0,
	22, 0, 21, 24, 24, 3, 3, 3, 3, 3, 3, 3, 2, 17, 3, 16, 12, 14, 12, 12, 15, 3, 3, 24, 24, 24, 3, 3, 2, 17, 3,
	3, 3, 11, 3, 3, 3, 3, 16, 12, 12, 15, 25, 16, 20, 17, 25, 25, 25, 11, 3, 3, 3, 3, 0, 0, 22, 24, 25, 25, 2,
	7, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 8
	},
	{
	1, 5, 27, 13, 27, 27, 13, 27, 27, 27, 27, 13, 27, 27, 27, 27, 6, 17, 0, 11, 3, 3, 12, 15, 3, 3, 3, 11, 23,
	24, 25, 21, 2, 17, 23, 11, 25, 25, 21, 0, 3, 3, 21, 11, 23, 24, 25, 12, 20, 17, 23, 11, 25, 25, 14, 15, 3,
	16, 12, 12, 12, 15, 3, 3, 2, 17, 25, 11, 25, 25, 12, 15, 3, 3, 3, 3, 3, 3, 3, 3, 2, 17, 23, 11, 25, 25, 3,
	3, 3, 3, 3, 16, 14, 12, 15, 3, 2, 17, 23, 12, 12, 12, 12, 15, 23, 23, 23, 23, 11, 22, 21, 3, 2, 17, 3, 3, 3,
	3, 3, 23, 25, 25, 23, 16, 12, 12, 12, 12, 20, 17, 24, 14, 12, 12, 12, 15, 23, 23, 23, 3, 3, 3, 3, 3, 2, 17,
	24, 11, 25, 25, 3, 3, 3, 0, 21, 3, 3, 3, 3, 3, 2, 17, 25, 11, 25, 25, 3, 3, 3, 16, 12, 12, 12, 14, 15, 3, 2,
	19, 12, 12, 24, 24, 3, 3, 3, 3, 3, 24, 24, 11, 24, 24, 2, 17, 25, 0, 25, 25, 21, 1, 3, 14, 12, 24, 24, 11,
	24, 24, 2, 17, 24, 12, 12, 14, 12, 15, 3, 11, 3, 3, 16, 12, 12, 12, 20, 17, 3, 0, 22, 11, 3, 3, 3, 11, 3, 3,
	3, 3, 3, 22, 2, 7, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 8
	}		
	};
	
	/**
	 * Used by switchState to request garbage collection after dropping a state's images and level
	 * data.
	 */
	private static Runtime runtime = Runtime.getRuntime();

	/**
	 * The two sliding sprites of the level-won screen.
	 */
	ExtSprite[] intro;
	/**
	 * Score shown on the level-won screen. It counts up by 5 per frame until it reaches
	 * totalScore.
	 */
	int introScore = 0;
	boolean introDone = false;
	/**
	 * Set by the in-game key code. The next tick() treats it as a won level.
	 */
	boolean isCheat = false;
	String strIntroScore = "0";
	String strLevel = "Уровень 1 пройден";
//**************************************************************************
	public Disp(){
	super();
	// The canvas covers the whole screen, so SCREEN_W x SCREEN_H is the area that paint fills.
	setFullScreenMode(true);

	// Loaded before anything else so that the GS_INIT branch of paint has an image to draw.
	loadSplash();

	displ = Display.getDisplay(EvroTecMidlet.instance);
	font = new FontManagerAdv(false);

	keysBuffer = new Vector();
	
	// Soft key names, key codes and game speed come from the midlet before the first frame.
	SOFT_L = EvroTecMidlet.instance.getLeftSoftkeyName();
	SOFT_R = EvroTecMidlet.instance.getRightSoftkeyName();
	TM_GAME = EvroTecMidlet.instance.getSpeedParam();
	
	sound = new GameEffects();
	if (sound != null) {
		// Music is registered under id 1 and looped. switchState stops id 1 when leaving the menu
		// and recreates it when the menu is entered again.
		sound.addSound(1, "/mus.mid","audio/midi");
		sound.playSound(1, true);
	}
}
//**************************************************************************
public void paint(Graphics g) {
	
	// Any exception in a frame is printed and the frame is abandoned, so a missing image blanks
	// one screen rather than stopping the loop.
	try {	
		// clear the screen
		if(imgEndl != null){
			g.drawImage(imgEndl, 0, 0, g.TOP|g.LEFT);
		} else {
			g.setColor(0);
			g.fillRect(0, 0, SCREEN_W, SCREEN_H);
		}
		
		switch(gameState){
			case GS_INIT:
				g.drawImage(imgSplash, 0, 0, g.TOP|g.LEFT);
				// The prompt appears only after the first GS_INIT tick has built menu1. That is
				// also the point from which tick() accepts a key to go to the menu.
				if(font != null && menu1 != null)
					font.drawString(g, SCREEN_W/2 - font.stringWidth(Globals.msgAnyKey)/2,
							SCREEN_H - 15, Globals.msgAnyKey);
				break;

			case GS_SELLEVEL: //(5) Select Level dialog
				font.drawString(g, SCREEN_W/2 - font.stringWidth(Globals.strLoading)/2,
						SCREEN_H/2, Globals.strLoading);
				break;
			
			case GS_MENU: //(1) Show Main Menu
				g.drawImage(imgSplash, 0, 0, g.TOP|g.LEFT);
				if(menu1 != null)
					menu1.drawInGame(g);
				break;
			
			case GS_HELP: //(2) Show Help Screen
			case GS_QUIT: //(3) Quit Yes/No? dialog
			case GS_STORY: //(8) Intro Story
			case GS_ABOUT: //(14) Show About Screen
				if(help != null){
					help.draw(g);
					font.drawString(g, SCREEN_W/2 - font.stringWidth(Globals.strLoading)/2,
							SCREEN_H/2, Globals.strLoading);
				}
				break;
				
			case GS_GAMEWIN: //(13)
				if(imgWin != null)
					g.drawImage(imgWin, 0, 0, g.TOP|g.LEFT);
				break;

			case GS_EXITDIE: //(10) GS_EXITDIE
				if(!hero.isBusy()){
					g.drawImage(imgDie, 0, 0, g.TOP|g.LEFT);
					font.drawString(g, SCREEN_W/2 - font.stringWidth(Globals.msgAnyKey)/2,
							SCREEN_H - 15, Globals.msgAnyKey);
					break;
				}
				// while the hero is dying the level is still drawn
			
			case GS_RUN: //(9) Run Level
				if(isLevelLoaded && lm != null){
					g.setClip(0, 0, SCREEN_W, SCREEN_H);
					// lm.paint shifts the layers by win_x and win_y, which are zero or negative.
					// Widening the view window by the same amount keeps the layer area beyond the
					// shift inside the window.
					lm.setViewWindow(0, 0, 176-win_x, 224-win_y);
					lm.paint(g, win_x, win_y);
					g.setClip(0, 0, SCREEN_W, SCREEN_H);
					
					g.setColor(80, 80, 80);
					// Header bar across the top with the 1-based level number on the left and the
					// score right-aligned.
					g.fillRoundRect(0, 0, SCREEN_W, font.getHeight(), 5, 5);
					font.drawString(g, 0, 0 , Globals.strLevel + (currLevel+1));
					
					String sc = " " + totalScore;
					int w = font.stringWidth(sc);
					font.drawString(g, SCREEN_W -w -2, 0, sc);
					font.drawString(g, 125, 0, Globals.strScore);
				}
			break;
			
			case GS_EXITWIN: //(11) GS_EXITWIN
		    {
		    	// The two sprites slide toward each other. Each one uncovers a copy of imgDixis at
		    	// its own height: the left sprite from x1 up to its x, the right sprite from its
		    	// right edge (x+16) to the image's right end.
		    	intro[0].paint(g);
		    	intro[1].paint(g);
		    	
		    	int x1 = (SCREEN_W - imgDixis.getWidth()) / 2;
		    	
		    	if(intro[0].getX() > x1 ){
		    	g.setClip(x1, intro[0].getY(), intro[0].getX() - x1, imgDixis.getHeight());
		    	g.drawImage(imgDixis, x1, intro[0].getY(), g.TOP|g.LEFT);

		    	g.setClip(intro[1].getX() + 16, intro[1].getY(), x1 + imgDixis.getWidth() - (intro[1].getX() + 16), imgDixis.getHeight());
			  	g.drawImage(imgDixis, x1, intro[1].getY(), g.TOP|g.LEFT);
		    	}
		    	
			  	// The clip must be reset after the partial image draws, or the texts below would
			  	// be cut off.
			  	g.setClip(0, 0, SCREEN_W, SCREEN_H);
			  	
			  	font.drawString(g, 50, 5, strLevel);
			  	font.drawString(g, 60, SCREEN_H/2-font.getHeight(), strIntroScore);
			  	if(isHiScore)
			  		font.drawString(g, 50, SCREEN_H/2 + 5, "!!! новый рекорд !!!");
			  	
				// The prompt waits until the score count-up has reached the final score.
				if(totalScore == introScore){
					font.drawString(g, SCREEN_W/2 - font.stringWidth(Globals.msgAnyKey)/2,
						SCREEN_H - 15, Globals.msgAnyKey);
				}
		    }	 
		    break;
			}
		} catch (Exception x) { x.printStackTrace(); }
	}
//**************************************************************************
public void hideNotify() {
	// Hiding the canvas requests the menu. The condition at the top of tick() keeps this request
	// only while the state is GS_RUN.
	nextState = GS_MENU;
}
//**************************************************************************
public void keyPressed( int keyCode ){	

	// The buffer keeps the last cheat1.length key codes for checkCheatCode.
	Integer key = new Integer(keyCode);
	keysBuffer.addElement(key);
	if(keysBuffer.size() > Globals.cheat1.length) keysBuffer.removeElementAt(0);
	
	if(gameState == GS_RUN){
		// During play, a completed cheat1 sets isCheat. From then on every key is swallowed until
		// tick() consumes the flag and ends the level as won.
		if (checkCheatCode(key, Globals.cheat1) || isCheat){
			isCheat = true;
			return;
		}
	}
	
	// Replaces help with the about text without changing gameState, so it shows only in states
	// whose paint draws help.
	if (checkCheatCode(key, Globals.cheat2)) {
		help = new HelpDisplay();
		help.show(Globals.textAbout, null, Globals.btnBack, null);
		return;
	}
	
	switch(keyCode){
	case KEY_NUM8: // Screen Down - move player down
		currKey = PM_DOWN; keyPress = true;
		break;
	case KEY_NUM2:  // Screen Up - move the player up
		currKey = PM_UP; keyPress = true;
		break;             
	case KEY_NUM6: 
		currKey = PM_RIGHT; keyPress = true;
		break;
	case KEY_NUM4:
		currKey = PM_LEFT; keyPress = true;
		break;    
	case KEY_NUM5: 
		currKey = PM_FIRE; keyPress = true;
		break;       
	case KEY_POUND: 
		currKey = PM_SOFT2; keyPress = true;
		break;       
	case KEY_STAR: 
		currKey = PM_SOFT1; keyPress = true;
		break; 
	default:
		currKey = PM_STAY; keyPress = false;
		break;
	}
	
	// Codes from EvroTecMidlet.instance are checked after the keypad switch and override its result.
	if (keyCode == EvroTecMidlet.instance.getDownName()  ) {
		currKey = PM_DOWN;
		keyPress = true;
	} else
		if (keyCode == EvroTecMidlet.instance.getUpName()) {
			currKey = PM_UP;
			keyPress = true;
		} else
			if (keyCode == EvroTecMidlet.instance.getLeftName()) { 
				currKey = PM_LEFT;
				keyPress = true;
			} else
				if (keyCode == EvroTecMidlet.instance.getRightName()) { 
					currKey = PM_RIGHT;
					keyPress = true;
				} else
					if (keyCode == EvroTecMidlet.instance.getFireName()) { 
						currKey = PM_FIRE;
						keyPress = true;
					}
	
	// Soft keys are matched by name only when no code above matched. Every key code is compared
	// against both names.
	if(!keyPress){
		if (getKeyName(keyCode).equals(SOFT_L)) {
			currKey = PM_SOFT1; keyPress = true;
		} else if (getKeyName(keyCode).equals(SOFT_R)) {
			currKey = PM_SOFT2; keyPress = true;
		}
	}
    
	// A fresh press restarts keyHold, so gameRun applies the move at least once even if the key is
	// released before the next frame.
	if(keyPress) keyHold = 0;

	switch(gameState)
	{
	case GS_INIT:
		break;
		
	case GS_MENU:
		// A choice is already pending, so further keys are ignored until tick() switches state.
		if(menuWants > 0){
			return;
		}
		switch(currKey){
		case PM_UP:
			menu1.menuUp();
			break;
			
		case PM_DOWN:
			menu1.MenuDown();
			break;
		
		case PM_SOFT1:
		case PM_SOFT2:
		case PM_FIRE:
			// Index 3 is the record line that switchState writes into Globals.menuItem, and it has
			// no action here.
			switch(menu1.getSelect())
			{
			  case 0: //Continue game
				if(isLevelLoaded)
					menuWants = GS_RUN;
				else
					menuWants = GS_SELLEVEL;
				break;
			  // Starting over clears the level and both scores, and writeRMS stores them right
			  // away.
			  case 1: //New Game
		    	  currLevel = 0;
		    	  totalScore = 0;
		    	  lastScore = 0;
		    	  EvroTecMidlet.instance.writeRMS();
		    	  menuWants = GS_SELLEVEL;
		      break; 
		    case 2: //Help
				  menuWants = GS_HELP;
		      break; 
		    case 4: //About
				  menuWants = GS_ABOUT;
		      break;
		    case 5: //Quit
		    	  menuWants = GS_QUIT;
			  break; 
			}
			break;
			
		default:
			return;
		} 
	break;

	case GS_HELP:
	case GS_ABOUT:
		switch(currKey){
		case PM_UP:
			help.ScrollUp();
			break;
			
		case PM_DOWN:
			help.ScrollDown();
			break;
		
		case PM_SOFT1:
		case PM_SOFT2:
		case PM_FIRE:
			isHelpExit = true;
			break;
			
		default:
			return;
		} 
	break;

	case GS_STORY:
		switch(currKey){
		case PM_UP:
			help.ScrollUp();
			break;
			
		case PM_DOWN:
			help.ScrollDown();
			break;
		
		case PM_SOFT1:
		case PM_SOFT2:
		case PM_FIRE:
			isStoryExit = true;
			break;
			
		default:
			return;
		} 
	break;
	
	case GS_GAMEWIN:
		if(keyPress){
			isWinExit = true;
		}
		break;
		
	case GS_EXITWIN:
		// The first key during the count-up jumps to the final score. A key after introDone leaves
		// the screen.
		if(introDone)
			isIntroExit = true;
		else
			introScore = totalScore;
		break;
	
	case GS_EXITDIE:
		if(keyPress){
			// The die screen accepts a key only after the hero's death animation has finished.
			if(!hero.isBusy())
				isDieExit = true;
		}
		break;
		
	case GS_QUIT:
		// On the quit dialog any key ends the midlet.
		EvroTecMidlet.instance.notifyDestroyed();
	break;
	}
}
//**************************************************************************
public void keyReleased( int keyCode )   {	 

	// Releasing a movement key clears keyPress. gameRun then stops repeating the move after the
	// frame already counted in keyHold.
	switch(keyCode){
	case Canvas.UP: case Canvas.LEFT:
	case Canvas.RIGHT: case Canvas.DOWN:
	case Canvas.KEY_NUM2: case Canvas.KEY_NUM5:
	case Canvas.KEY_NUM6: case Canvas.KEY_NUM8:
	case Canvas.KEY_NUM4:
		keyPress = false;
		break;
	default: break;
	}
	
	// Soft keys and the EvroTecMidlet.instance codes also clear keyPress, matching the mappings in keyPressed.
	if (getKeyName(keyCode).equals(SOFT_L) || getKeyName(keyCode).equals(SOFT_R) ||
			keyCode == EvroTecMidlet.instance.getDownName() ||                                   
			keyCode == EvroTecMidlet.instance.getUpName() ||
			keyCode == EvroTecMidlet.instance.getLeftName() ||
			keyCode == EvroTecMidlet.instance.getRightName() ||
			keyCode == EvroTecMidlet.instance.getFireName()        
			
	) keyPress = false;
	
}
	
//**************************************************************************
public void run() 
{
	try {
		// Measured from the end of the previous run(), so it covers the time between frames. For
		// example, with TM_GAME 50 and 20 ms elapsed, the frame sleeps 30 ms.
		long lastFrameDuration = System.currentTimeMillis() - mStartTime;
		TIMER_RATE = -1;
		
				switch(gameState){
				case GS_MENU:
				case GS_HELP:
					TIMER_RATE = TM_MENU;
					break;
				case GS_EXITWIN:
					TIMER_RATE = TM_MENU;
					break;
				case GS_LOADLEVEL:
					TIMER_RATE = TM_LOAD;
					break;
				case GS_GAMEWIN:
					TIMER_RATE = TM_WIN;
					break;
				case GS_RUN:
				case GS_EXITDIE:
					TIMER_RATE = TM_GAME;
					break;
		}

	if(TIMER_RATE > -1){
		if(lastFrameDuration < TIMER_RATE){
			// if we got here, the frame rendered too quickly (faster than the fps throttle)
			// so wait a while to throttle it back down
			Thread.sleep(TIMER_RATE - lastFrameDuration);
		}
	}
		tick();
		repaint();
		// Re-queues this Runnable on the display's event queue, which keeps the loop going once
		// start() has launched the first call.
		displ.callSerially(this); // schedule for more rendering
		mStartTime = System.currentTimeMillis(); // mark the time of the frame 
	} catch (Exception ex) { ex.printStackTrace(); }
}
//**************************************************************************
public synchronized void start() 
{
 	// The thread only makes the first call to run(); every later frame comes from callSerially.
 	animationThread = new Thread(this); // Create the thread
  	animationThread.start();
}
//**************************************************************************
void tick()
{ 
	// nextState defaults to the current state, but a pause that hideNotify asked for during play is
	// kept. gameRun and ProceedMonsters may overwrite it during this tick, and switchState runs only
	// when it changed.
	if (gameState != GS_RUN || nextState != GS_MENU) nextState = gameState;
	switch(gameState)
	{
	case GS_INIT:
		// The stored data is read on every GS_INIT frame. The first frame builds the menu, and
		// later frames wait for any held key.
		EvroTecMidlet.instance.readRMS();
		if(menu1 == null){
			menu1 = new menu(SCREEN_W, SCREEN_H);
		} else {
			if (keyPress) nextState = GS_MENU;
		}
		break;
	case GS_MENU:
		if(menuWants < 0){
			menu1.SlideAnim();
		} else {
			nextState = menuWants;
		}
		break;
	case GS_SELLEVEL:
		// Levels are played through GS_SELLEVEL, GS_STORY, GS_LOADLEVEL and GS_RUN. Once currLevel
		// passes the last row of level, the game-won screen follows instead.
		if(currLevel > level.length-1){
			nextState = GS_GAMEWIN;
		} else
			nextState = GS_STORY;
		break;
	case GS_LOADLEVEL:
		if(isLevelLoaded)
			nextState = GS_RUN;
		break;
	case GS_HELP:
	case GS_ABOUT:
		if(isHelpExit)
			nextState = GS_MENU;
		break;
	case GS_STORY:
		if(isStoryExit)
			nextState = GS_LOADLEVEL;
		break;
	case GS_RUN:
		if(isCheat) {isCheat = false; nextState = GS_EXITWIN;}
		else
			gameRun();
		break;
	case GS_EXITDIE:
		// After death, gameRun keeps running so the death animation and the monsters continue
		// until a key is accepted.
		if(!isDieExit){
			gameRun();
		} else {
			nextState = GS_SELLEVEL;
		}
		break;
	case GS_EXITWIN:
		introTick();
		if(isIntroExit)
			nextState = GS_SELLEVEL;
		break;
	case GS_GAMEWIN:
		// currLevel is reset while the game-won screen is shown, so a later "Continue" starts from
		// level 1.
		currLevel = 0;
		if(isWinExit)
			nextState = GS_QUIT;
		break;
	default:
		break;
	}
	
	if( gameState != nextState )
		switchState(nextState);
} 
//**************************************************************************
void gameRun() // called by tick
{
// paint also checks these flags. Both guard the frames between a state change and the end of
// loadLevel.
if (!isLevelLoaded || lm == null)
	  return;
	
    // Only GS_RUN takes input and scores. In GS_EXITDIE only the animations, monsters and bags
    // below still run.
    if (gameState == GS_RUN){
		// The cell coordinates px and py change at once when a step starts, and the sprite then
		// animates toward the new cell. A new move is read only after that animation has finished.
		if(!this.hero.isBusy()){
    	playerMove = lastKey;
		switch(playerMove){
			case PM_STAY:
				StopScrollScreen();
				break;

			case PM_UP:
				// win_py tracks the hero's row on screen. If it falls below SCROLL_LIM while the
				// hero is not near the top, the view scrolls instead and win_py is put back. For
				// example, win_py 3 and hero.py 6: the step makes them 2 and 5, the view scrolls,
				// and win_py returns to 3.
				if (isPassable(this.hero.px, this.hero.py -1)==true){
					hero.setTask(ExtSprite.TASK_UP, 4);
					hero.py--;
					win_py--;
					if(win_py < SCROLL_LIM && hero.py >= SCROLL_LIM){
						win_dx = 0; win_dy = -WIN_DY;
						StartScrollScreen();
						win_py++;
					} else {win_dy = 0; win_dx = 0;}
				} 
				break;
				
			case PM_DOWN:
				if (isPassable(this.hero.px, this.hero.py +1)==true){
					hero.setTask(ExtSprite.TASK_DOWN, 4);
					hero.py++;
					win_py++;
					// The scroll threshold is WINDOW_Y-SCROLL_LIM = 11 rows down the window, and
					// scrolling stops once the hero is within SCROLL_LIM rows of the bottom
					// (hero.py 13 or more).
					if(win_py >= WINDOW_Y-SCROLL_LIM && hero.py < BOARD_Y - SCROLL_LIM){
						win_dx = 0; win_dy = WIN_DY;
						StartScrollScreen();
						win_py--;
					} else {win_dy = 0; win_dx = 0;}
				}
				break;
			
			case PM_LEFT:
				if (isPassable(this.hero.px-1, this.hero.py)==true){
					hero.setTask(ExtSprite.TASK_LEFT, 4);
					hero.px--;
					win_px--;
					if(win_px < SCROLL_LIM && hero.px >= SCROLL_LIM){
						win_dx = -WIN_DX; win_dy = 0;
						StartScrollScreen();
						win_px++;
					} else {win_dy = 0; win_dx = 0;}
				}
				break;
				
			case PM_RIGHT:
				if (isPassable(this.hero.px +1, this.hero.py)==true){
					hero.setTask(ExtSprite.TASK_RIGHT, 4);
					hero.px++;
					win_px++;
					// Scrolls right when the hero reaches window column WINDOW_X-SCROLL_LIM = 8,
					// unless hero.px is 13 or more.
					if(win_px >= WINDOW_X-SCROLL_LIM && hero.px < BOARD_X - SCROLL_LIM){
						win_dx = WIN_DX; win_dy = 0;
						StartScrollScreen();
						win_px--;
					}     else {win_dy = 0; win_dx = 0;}        
				}
				break;
				
			case PM_SOFT1:
			case PM_SOFT2:
				// A soft key during play opens the menu. Because isLevelLoaded stays true,
				// "Continue" returns to the same level.
				nextState = GS_MENU;
				StopScrollScreen();
				break;
			
			default:
				break;
			}           
		} else {
			// The cell checked is the destination, because px and py were already updated when the
			// step began. Pickups score 5, 10, 50 or 100, and each cell is cleared to 0 so it is
			// counted only once.
			switch( tl.getCell(hero.px, hero.py) ){
			case 3:
				tl.setCell(hero.px, hero.py, 0);
				totalScore +=5;
				collected++;  
				break; 

			case 23:
				totalScore +=10;
				tl.setCell(hero.px, hero.py, 0);
				collected++;  
				break; 

			case 24:
				totalScore +=50;
				tl.setCell(hero.px, hero.py, 0);
				collected++;  
				break; 

			case 25:
				totalScore +=100;
				tl.setCell(hero.px, hero.py, 0);
				collected++;  
				break; 

			default:
				break; 
			}
		
		// isHiScore shows on the win screen. It is true only while this game's score is strictly
		// above the previous record.
		if(totalScore > hiScore) {
			hiScore = totalScore;
			isHiScore = true;
		} else {
			isHiScore = false;
		}
		
     	StartScrollScreen();
		}
		
     	// Checked every frame in GS_RUN, so the level ends as soon as the last pickup cell is
     	// cleared.
     	if (collected == needCollect) nextState = GS_EXITWIN;
	    }
	
		skipMonster++;
		if( skipMonster > SKIP_MONSTER_AI) skipMonster = 0;
		
	    hero.tick();
		
	    ProceedMonsters();

		// Keeps repeating currKey while it is held. After a release it applies the move once more
		// only if keyHold is still 0. For example, a press and a release within one frame give
		// exactly one step.
		if( (keyHold > 0) && !keyPress)
			lastKey = 0;
		else{
			lastKey = currKey;
			keyHold++;
		}
}
//**************************************************************************
boolean isPassable(int x, int y){

	// Cells outside the board are never passable.
	if( (x < 0) || (x >= tl.getColumns()) || (y < 0) || (y >= tl.getRows()) ) return false;

	// Wall tiles. Every other value, including pickups and empty cells, can be entered.
	switch( tl.getCell(x, y) ){
	  case 2: case 4: case 5: case 6: case 7: 
	  case 8: case 9: case 10: case 11: case 12: case 13: 
	  case 14: case 15: case 16: case 17: case 18: case 19: 
	  case 20: case 26: case 27:
			return false;
	  default: 
		ExtSprite stemp;
		// A resting bag (ai 0) blocks its cell, while a falling one does not.
		for ( int i = 0; i < gold.size(); i++){
			stemp = (ExtSprite) gold.elementAt(i);
			if( (stemp.ai == 0) && (stemp.px == x ) && (stemp.py == y) )
				return false;
		}
		return true;
	}
}
//**************************************************************************
boolean isPassable(int x, int y, ExtSprite master){
	ExtSprite stemp;
	for ( int i = 0; i < euro.size(); i++){
		stemp = (ExtSprite) euro.elementAt(i);
		if( stemp != master )
			if((stemp.px == x) && (stemp.py == y) ) return false;
	}
	
	return isPassable(x, y);
}
//**************************************************************************
void StartScrollScreen() // called by gameRun()
{   
 	// The background sprite is placed at the negated offset, so after lm.paint adds the offset
 	// back it stays fixed on screen while the tile layer scrolls.
 	win_x -= win_dx;
    win_y -= win_dy;
	bck.setPosition(-win_x, -win_y);
}
//**************************************************************************
void StopScrollScreen() // called by gameRun()
{   
	win_dy = 0; win_dx = 0;
}
//**************************************************************************
void ProceedMonsters()
{
    ExtSprite stemp;
    for ( int en = 0; en < euro.size(); en++){
		stemp = (ExtSprite) euro.elementAt(en);
		
		// A contact check runs every frame, but a new move is decided only once the monster's
		// current step animation has ended.
		if(skipMonster == 0) stemp.tick();
		
		if(gameState == GS_RUN)
			if(hero.collidesWith(stemp, false) ){                       
				hero.setTask(ExtSprite.TASK_DIE, 32);
				nextState = GS_EXITDIE;
			}
		
		if( !stemp.isBusy() ){
			int move = 0;
			// Chase mode alternates axes. After a vertical move it tries to close the horizontal
			// gap, or moves vertically once it is in the hero's column. After any other move it
			// does the opposite.
			if(stemp.ai == 0) { //Преследует героя
				if( (stemp.lastMove == PM_UP) || (stemp.lastMove == PM_DOWN) ) 
					if(stemp.px != hero.px){
						if( (stemp.px > hero.px) && isPassable(stemp.px-1, stemp.py, stemp) )
							move = PM_LEFT;
						else 
							if( (stemp.px < hero.px) && isPassable(stemp.px+1, stemp.py, stemp) )
								move = PM_RIGHT;
					}
					else{
						if( (stemp.py > hero.py) && isPassable(stemp.px, stemp.py-1, stemp)  )
							move = PM_UP;
						else 
							if((stemp.py < hero.py) && isPassable(stemp.px, stemp.py+1, stemp) )
								move = PM_DOWN;
							else
								move = 0;
					}
				else   
					if(stemp.py != hero.py){
						if( (stemp.py > hero.py) && isPassable(stemp.px, stemp.py-1, stemp)  )
							move = PM_UP;
						else 
							if((stemp.py < hero.py) && isPassable(stemp.px, stemp.py+1, stemp) )
								move = PM_DOWN;
					}
					else { 
						if( (stemp.px > hero.px) && isPassable(stemp.px-1, stemp.py, stemp) )
							move = PM_LEFT;
						else 
							if( (stemp.px < hero.px) && isPassable(stemp.px+1, stemp.py, stemp) )
								move = PM_RIGHT;
							else {
								// The monster is in the hero's row but cannot close in
								// horizontally, so it switches to wandering and skips this frame.
								stemp.ai = 2; //Если не соответствует условиям меняем АИ!
								stemp.lastMove = 0; //Сбросим для начала последнее движение
								continue;
							}
					}
			} else if(stemp.ai == 2) {
				move = 0;
				if(stemp.lastMove < 1 && stemp.lastMove > 4) stemp.lastMove = 1; //Убрать, перенести в логику проверки AI
				int m1 = stemp.lastMove-2; //Поворот налево относительно последнего движения
				while(m1 < 0) {m1+=4;} //Приводим к диапазону 0..3
				while(m1 > 3) {m1-=4;}
				if(isPassable(stemp.px+directions[m1][0], stemp.py+directions[m1][1], stemp)){
					move = m1+1;
				} else { //Нет? ищем что есть
					// Starting from s = lastMove-1 (straight ahead), the steps m=0..3 try s, s+1,
					// s+3 and s+2 after wrapping. For lastMove PM_RIGHT this is right, down, up,
					// left.
					for(int m = 0; m < directions.length; m++) //перебираем 4 варика
					{
						m1 = stemp.lastMove-1+m; //относительно последнего будем перебирать
						if(m == 2) m1++;
						if(m == 3) m1--; //порядок: прямо, направо, налево, назад
						while(m1 < 0) {m1+=4;} //Приводим к диапазону 0..3
						while(m1 > 3) {m1-=4;}
						if(isPassable(stemp.px+directions[m1][0], stemp.py+directions[m1][1], stemp)){
							move = m1+1;	break;
						}
					} 
				} 
			}
				    
			switch(move){
			  case 0: 
				  // With no move possible, only lastMove is flipped between the vertical and
				  // horizontal axes, so the next decision tries the other axis.
				  if( (stemp.lastMove == PM_UP) || (stemp.lastMove == PM_DOWN) )
					  stemp.lastMove = PM_LEFT;
				  else stemp.lastMove = PM_UP;
				  break;
			  case PM_UP: stemp.setTask(ExtSprite.TASK_UP, 4); stemp.py--; stemp.lastMove = move; break;
			  case PM_RIGHT: stemp.setTask(ExtSprite.TASK_RIGHT, 4); stemp.px++; stemp.lastMove = move; break;
			  case PM_DOWN: stemp.setTask(ExtSprite.TASK_DOWN, 4); stemp.py++; stemp.lastMove = move; break;
			  case PM_LEFT: stemp.setTask(ExtSprite.TASK_LEFT, 4); stemp.px--; stemp.lastMove = move; break;
			 }
			 
			 // A wandering monster that comes within ENEMY_DIST-1 = 2 cells on both axes returns
			 // to chase mode with lastMove cleared.
			 if(stemp.ai != 0)
				if((Math.abs(stemp.px - hero.px) < ENEMY_DIST) &&
				(Math.abs(stemp.py - hero.py) < ENEMY_DIST))
				{
				stemp.ai = 0; stemp.lastMove = 0;
				}
			}  
	}
    
    ExtSprite eur;
    ExtSprite goldbag;

    for (int i = 0; i < gold.size(); i++){
    	goldbag = (ExtSprite) gold.elementAt(i);
    	if(skipMonster == 0) goldbag.tick();
		
		if(gameState == GS_RUN)
		if( goldbag.ai == 1 ){ //Если состояние "Падение"
	    	if(hero.collidesWith(goldbag, false) ){                       
				hero.setTask(ExtSprite.TASK_DIE, 32);
				nextState = GS_EXITDIE;
			}
		}
	    
	    for (int k = 0; k < euro.size(); k++){
			eur = (ExtSprite) euro.elementAt(k);
			// Any bag touching a monster removes that monster from both the layer manager and
			// euro.
			if(goldbag.collidesWith(eur, false) ){
                lm.remove(eur);
                euro.removeElement(eur);
			}   
		}
	    
	    // A falling bag moves one cell down whenever idle. Once py passes BOARD_Y+1 = 17 it has
	    // left the 16-row board and is removed.
	    if( (goldbag.ai == 1) && ( !goldbag.isBusy() ) ){
	    	goldbag.setTask(ExtSprite.TASK_DOWN, 4);
	    	goldbag.py++;
	    	if( goldbag.py > BOARD_Y + 1 ){
	            lm.remove(goldbag);
	            gold.removeElement(goldbag);
	    	}
	    }

	    // A bag starts to fall when the hero stands anywhere below it in the same column, not only
	    // directly below.
	    if( (goldbag.ai == 0) && (hero.px == goldbag.px) ) { //если не упали обрабатываем!
		    if( hero.py > goldbag.py ) goldbag.ai = 1;  //если герой под мешком - начинает падать!
	    }
	}
}
//**************************************************************************

//**************************************************************************
private void switchState(int state){
	// Input is cleared so that a key pressed in the old state does not act in the new one.
	lastKey = 0;
	currKey = 0;
	keyPress = false;

	// release resources of the state being left
	switch(gameState){
	case GS_INIT:
	break;
		
	// Leaving the menu also stops and drops the music, and entering GS_MENU starts it again.
	case GS_MENU:
	  if(menu1 != null) menu1.killEmAll();
	  menu1 = null;
	  imgSplash = null;
	  if(sound != null) {
		  sound.stopSound(1);
		  sound = null;
	  }
	  break;
	case GS_HELP:
	case GS_QUIT:
	case GS_ABOUT:
	case GS_STORY:
		if(help != null) help.killEmAll();
		help = null;
		break;
	// Leaving GS_SELLEVEL drops the previous level's data. loadLevel rebuilds all of it when
	// GS_LOADLEVEL is entered.
	case GS_SELLEVEL:
		tileSet = null;
		gold = null;
		euro = null;
		enemy = null;
		baks = null;
		tl = null;
		lm = null;
		imgEndl = null;
		break;
	case GS_EXITDIE:
		gold = null;
		euro = null;
		enemy = null;
		baks = null;
		tl = null;
		lm = null;
		tileSet = null;
		imgDie = null;
		imgEndl = null;
		break;
	// Falls through to the GS_GAMEWIN case, so leaving the win screen also drops the level data.
	case GS_EXITWIN:
		imgEndl = null;
	case GS_GAMEWIN:
		gold = null;
		euro = null;
		enemy = null;
		baks = null;
		tl = null;
		lm = null;
		imgSplash = null;
		imgWin = null;
	  break;
	  default: break;
	}
	
	runtime.gc();

	switch(state){
	case GS_MENU:        //Стартовый параметры
		menuWants = -1;
		loadSplash();

		// Refreshes the record line shown at menu index 3.
		Globals.menuItem[3] = "Рекорд : "+hiScore;
		
		EvroTecMidlet.instance.readRMS();
		  if(menu1 == null) {
	  		  menu1 = new menu(SCREEN_W, SCREEN_H);
		  }
		  
		  if(sound == null) {
			  sound = new GameEffects();
			  if (sound != null) {
				  sound.addSound(1, "/mus.mid","audio/midi");
				  sound.playSound(1, true);
			  }
		  }
	  break;	  
	case GS_HELP:        //Стартовый параметры
		  isHelpExit = false; 
		  help = new HelpDisplay();
		  help.show(Globals.textHelp, null, Globals.btnBack, null);
		  break;
	case GS_QUIT:        //Стартовый параметры
		  help = new HelpDisplay();
		  help.show(Globals.textQuit, null, Globals.btnExit, null);
		  break;
	case GS_SELLEVEL:    //Стартовый параметры
		loadEndlPic();
		break;
	case GS_LOADLEVEL:        //Стартовый параметры
		isLevelLoaded = false;
		loadLevel(currLevel);
		break;
	case GS_STORY:
		isStoryExit = false; 
		help = new HelpDisplay();
		// Story text and button label are chosen by the 0-based currLevel, and the label shows it
		// as 1-based.
		help.show(Globals.textHistory[currLevel], null,Globals.btnStartLev1+(currLevel+1)+Globals.btnStartLev2, null);
		break;
	case GS_EXITDIE:        //Стартовый параметры
		StopScrollScreen();
		isDieExit = false;
		loadDiePic();
		break;
	case GS_EXITWIN:        //Стартовый параметры
		loadEndlPic();
		intro = new ExtSprite[2];
	    // Each sprite gets a slide task with argument SCREEN_W/4+4 = 48, one rightward from the
	    // left edge at y 50 and one leftward from the right edge at SCREEN_H-35.
	    intro[0] = new ExtSprite(imgEuro, BOARD_X, BOARD_Y, 4, TYPE_EURO);
	    intro[0].setPosition(0, 50);
	    intro[0].setTask(ExtSprite.TASK_RIGHT, SCREEN_W/4+4);
	    
	    intro[1] = new ExtSprite(imgEuro, BOARD_X, BOARD_Y, 4, TYPE_EURO);
	    intro[1].setPosition(SCREEN_W - 16, SCREEN_H-35);
	    intro[1].setTask(ExtSprite.TASK_LEFT, SCREEN_W/4+4);
	    
	    // The count-up starts from the score before this level. lastScore then takes the new total
	    // and currLevel advances, and writeRMS stores both before the next level is chosen.
	    introScore = lastScore;
	    
	    introDone = false;
	    isIntroExit = false;
	   
	    lastScore = totalScore;
	    currLevel++;
	    EvroTecMidlet.instance.writeRMS();
		break;
	case GS_GAMEWIN:        //Стартовый параметры
		loadWinPic();
		isWinExit = false;

		break;
	case GS_ABOUT:        //Стартовый параметры
		isHelpExit = false; 
		help = new HelpDisplay();
		help.show(Globals.textAbout, null, Globals.btnBack, null);
		break;
	default: break;
	}
	
	// gameState is set last, so paint and keyPressed see the new state only after its resources
	// are in place.
	gameState = state;
}
//**************************************************************************
void introTick(){
	// Both sprites are advanced together while the first is still moving.
	if(intro[0].isBusy()){
		intro[0].tick();
		intro[1].tick();
	}
	
	// Pickups are worth 5, 10, 50 or 100, so a level's gain is a multiple of 5 and counting by 5
	// reaches totalScore exactly.
	if(introScore == totalScore){
		introDone = true;
	} else {
		introScore += 5;
	}
	
	strIntroScore = "счет " + introScore+" очков";
	// currLevel was already incremented when this screen was entered, so it reads as the 1-based
	// number of the level just won.
	strLevel = "Уровень " + currLevel + " пройден";
}
//**************************************************************************
void loadLevel(int levelN)
{ 
	isLevelLoaded = false;
	needCollect = 0;
	//Reset gold and Score
	totalScore = lastScore;
	
	loadGameGFX(level[levelN][0]);

	baks = new Vector();

	enemy = new Vector();
	euro = new Vector();
	gold = new Vector();
	tl = new TiledLayer (BOARD_X, BOARD_Y, tileSet, 16, 16);

	// n starts at 1 because element 0 of each level row is the tileset index. Cells are read row
	// by row, with j as the row.
	int n = 1;
	for (int j=0; j < tl.getRows(); j++)
		for (int i=0; i < tl.getColumns(); i++){
			switch(level[levelN][n]){
				// Falls into default, so pickups are both counted and placed as tiles. Spawn cells
				// 21 and 22 become empty cells instead.
				case 3: case 23: case 24: case 25:
					needCollect++;
				default:
					tl.setCell(i, j, level[levelN][n]);
					break;
				case 21:
					baks.addElement(new Integer(i));
					baks.addElement(new Integer(j));
					tl.setCell(i, j, 0);
					break;
				case 22:
					enemy.addElement(new Integer(i));
					enemy.addElement(new Integer(j));
					tl.setCell(i, j, 0);
					break;
			}
			n++;
		}

    collected = 0;
	currKey = 0;
	lastKey = 0;
	playerMove = 0;
		
	win_x = 0; 
	win_y = 0; 
	win_px = 1;	
	win_py = 1;

    hero = new ExtSprite(imgHero, BOARD_X, BOARD_Y, 4, TYPE_HERO);
    // The hero starts on cell (1,1), and the 16-pixel tile size is used to convert it to pixels.
    hero.setPosition(win_px * BOARD_X, win_py * BOARD_X);
    hero.setTask(ExtSprite.TASK_IDLE, 4);
    hero.py = 1; hero.px = 1;      
    
	Integer x, y;

    for (int i = 0; i < enemy.size()/2; i++)
   		{
    	  ExtSprite sp = new ExtSprite(imgEuro, BOARD_X, BOARD_Y, 4, TYPE_EURO); 
          x = (Integer)enemy.elementAt(i*2);
          y = (Integer)enemy.elementAt(i*2 + 1);
          sp.px = x; sp.py = y;
          sp.setPosition( x * BOARD_Y, y * BOARD_Y ); 
          sp.setTask(ExtSprite.TASK_IDLE, 4);
          sp.lastMove = 0;
          // Monsters start in wall-following mode (ai 2) and bags start resting (ai 0).
          sp.ai = 2;
          euro.addElement(sp);
		}

    for (int i = 0; i < baks.size()/2; i++)
		{
    	  ExtSprite sp = new ExtSprite(imgGold, BOARD_X, BOARD_Y, 4, TYPE_GOLD);
          x = (Integer)baks.elementAt(i*2);
          y = (Integer)baks.elementAt(i*2 + 1);
          sp.px = x; sp.py = y;
          sp.setPosition( x * BOARD_Y, y * BOARD_Y );
          sp.setTask(ExtSprite.TASK_IDLE, 4);
          sp.ai = 0;
          gold.addElement(sp);
		}
    
    bck = new Sprite(imgBack);
    bck.setPosition(-win_x,-win_y);
    
	// LayerManager paints the first layer appended on top. This order puts the hero over monsters,
	// monsters over bags, bags over the tile layer, and the background at the bottom.
	lm = new LayerManager(); //clearing previous instance..
	
	lm.append(this.hero);
	
    for (int i = 0; i < euro.size(); i++)
		{
    	  ExtSprite sp = (ExtSprite) euro.elementAt(i);
    	  lm.append(sp);
		}

    for (int i = 0; i < gold.size(); i++)
		{
    	  ExtSprite sp = (ExtSprite) gold.elementAt(i);
    	  lm.append(sp);
		}
	lm.append(tl);
	lm.append(bck);
	
	isLevelLoaded = true;
	nextState = GS_STORY;
}

//**************************************************************************
void loadGameGFX(int tileset)
{
	// Loaded again for every level. A failed load is printed, and the affected field keeps its
	// previous image or null.
	try {
        imgHero = Image.createImage("/hero");
        imgBack = Image.createImage(Globals.imageBack[tileset]);
        imgEuro = Image.createImage("/euro");
        imgGold = Image.createImage("/gold");
        imgDixis = Image.createImage("/dixis1");

    	tileSet = Image.createImage(Globals.imageTiles[tileset]);
	} catch (Exception x) { x.printStackTrace(); }    
}

//**************************************************************************
void loadSplash()
{
	try {
		imgSplash = Image.createImage("/splash");
	} catch (Exception x) { x.printStackTrace(); }    
}

//**************************************************************************
void loadWinPic()
{
	try {
		imgWin = Image.createImage("/win");
	} catch (Exception x) { x.printStackTrace(); }    
}

//**************************************************************************
void loadDiePic()
{
	try {
		imgDie = Image.createImage("/lose");
	} catch (Exception x) { x.printStackTrace(); }    
}

//**************************************************************************
void loadEndlPic()
{
	try {
		imgEndl = Image.createImage("/endl");
	} catch (Exception x) { x.printStackTrace(); }    
}

//**************************************************************************
private boolean checkCheatCode(Integer key, int[] cheatCode){
	// Compares the buffered keys, oldest first, against the code. It matches only when the last
	// cheatCode.length keys equal the code in order.
	int i = 0;
	for(i = 0; i < keysBuffer.size(); i++){
		key = (Integer) keysBuffer.elementAt(i);
		if(key.intValue() != cheatCode[i]) break;
	}
	
	if(i == cheatCode.length){
		// Emptying the buffer stops the same sequence from matching again on the next key.
		keysBuffer.removeAllElements();
		return true;
	}

	return false;
}
//**************************************************************************
}
