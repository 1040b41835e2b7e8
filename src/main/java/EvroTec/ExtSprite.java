/*
 * Drives an animated sprite through timed tasks: setTask picks an animation row and a tick budget,
 * and each tick call moves the sprite delta pixels in that task's direction and advances its frame
 * until the budget runs out. A sprite of type Disp.TYPE_EURO then switches to jaws animation, and
 * any other type switches to idle.
 */
package EvroTec;

import javax.microedition.lcdui.Image;

public class ExtSprite extends Sprite {

	/**
	 * Rows are frame sequences indexed by task number, so each TASK_ constant must stay a valid
	 * row index here.
	 */
	private static final int animation [][] = {
		{ 0,  1,  0,  2}, 						  // down
		{ 3,  4,  3,  5},						  // right
		{ 6,  7,  6,  8},						  // up
		{ 9, 10,  9, 11},						  // left
		{ 0,  3,  6,  9},						  // die
		{ 0								       }, // idle
		{ 0,0,0,0,0,0,0,0,1,2,3,2,1			   }, // dance
		{ 4,4,4,4,4,4,4,4,4,4,4,5,6,7,4,4,5,6,7},
		{ 8,8,8,8,8,8,8,8,9,9,10,10,11,11      },
                { 0,  1,  0,  2                        }  // jaws

	};
	
	public static final int TASK_IDLE 	= 5;
	public static final int TASK_DOWN 	= 0;
	public static final int TASK_RIGHT 	= 1;
	public static final int TASK_UP 	= 2;
	public static final int TASK_LEFT 	= 3;
	public static final int TASK_DIE 	= 4;
	public static final int TASK_DANCE      = 6; // задание анимация перса
        public static final int TASK_JAWS       = 9; // анимация перса с открытой пастью


	public int px, py;
	public int lastMove;
	public int ai;
	private int task;
	/**
	 * A negative count means no time limit, so the task runs until setTask replaces it.
	 */
	private int taskticks;			// # ticks for task is on
	
	private int delta;					// move on 1 tick
	private int type;					// PERS DL LEV etc

	public ExtSprite (Image img, int frame_width, int frame_height, int delta_pix, int set_type){
		super (img, frame_width, frame_height);
		delta = delta_pix;
		type = set_type;
	}
	
	public void tick (){
		// process task ending
		if (taskticks >= 0){
			// At zero the sprite switches task and skips moving and advancing its frame for this
			// tick. TYPE_EURO sprites restart four ticks of jaws each time, so they never settle
			// into idle this way. For example, setTask(TASK_DOWN, 3) moves three times and
			// switches on the fourth tick.
			if (taskticks == 0){
			    if(this.type == Disp.TYPE_EURO)
			      setTask (TASK_JAWS, 4);
			    else
				setTask (TASK_IDLE, -1);
			    return;
			}
			taskticks--;
		}
			
		// non-static task
		switch (task) {
			case TASK_DOWN: move  ( 0,  delta); break;
			case TASK_UP: 	move ( 0, -delta); break;
			case TASK_LEFT: move (-delta,  0); break;
			case TASK_RIGHT:move (delta,  0);  break;
			case TASK_DIE:  break;
			case TASK_IDLE: break;
		}
	    nextFrame();
	}

	public void setTask (int newTask, int ticks){
		task = newTask;
		taskticks = ticks;

		this.setFrameSequence(animation[task]);		
	}

	public boolean isBusy () {
		return (taskticks >= 1) && (task != TASK_IDLE);
	}
	
	public int getType (){
		return type;
	}

    public int getTask(){
        return task;
    }

}
