/*
 * Animates a fixed number of particles that are pulled toward the mean position of wells the user
 * places with left clicks. A Swing timer asks for a repaint every 20 ms, and paintComponent does
 * all the work each frame: it pulses the well size, seeds particles on the first frame after
 * setup, draws the wells while summing their centers, then speeds each particle toward that mean
 * with a cap on each axis. Backspace replaces every list and sets setup again, so the next paint
 * reseeds the particles. The parallel lists must stay the same length, since index i across them
 * describes one well or one particle.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.Timer;

public class GravityPoints extends JPanel implements MouseListener, KeyListener {
	
	/**
	 * A click adds to both wellX and wellY, so index i is one well's center.
	 */
	private ArrayList<Integer> wellX = new ArrayList<Integer>();
	private ArrayList<Integer> wellY = new ArrayList<Integer>();
	private ArrayList<Integer> particleX = new ArrayList<Integer>();
	private ArrayList<Integer> particleY = new ArrayList<Integer>();
	
	/**
	 * Velocities in pixels per frame are kept as doubles so that small pulls add up over frames,
	 * even though positions are ints.
	 */
	private ArrayList<Double> partSpeedX = new ArrayList<Double>();
	private ArrayList<Double> partSpeedY = new ArrayList<Double>();
	

	private final int INIT_WIDTH = 1000;
	private final int INIT_HEIGHT = 500;

	private final int DELAY = 20;
	final Color DARKBLUE = new Color(3, 37, 76);
	final Color COBALTBLUE = new Color(0, 71, 171);
	
	int partSize = 5;
	int partRadius = partSize / 2;
	
	int particleNum = 500;
	
	int wellSizeInt = 40;
	int wellSize = wellSizeInt;
	int wellRadius = wellSize / 2;
	int wellXAvg, wellYAvg;
	
	/**
	 * 40 / 13 in integer division gives a pulse step of 3 pixels per frame.
	 */
	int flashSpeed = wellSizeInt / 13;
	int modifier = 1;
	
	boolean mouseClick;
	boolean setup = true;
	
	Random random = new Random();

	public GravityPoints() {
		setPreferredSize(new Dimension(INIT_WIDTH, INIT_HEIGHT));
		setFocusable(true);
		addMouseListener(this);
		addKeyListener(this);
		setBackground(COBALTBLUE);
		setDoubleBuffered(true);
		startAnimation();
	}
	
	private void startAnimation() {
		ActionListener taskPerformer = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				repaint();
			}
		};
		// The Swing Timer fires on the event dispatch thread, the same thread that delivers the
		// mouse and key events and runs paint.
		new Timer(DELAY, taskPerformer).start();
	}
	
	@Override
	public void mousePressed(MouseEvent e) {
		// getButton returns 1 for the first button and 0 when no button is reported, so both count
		// as a left click.
		if (e.getButton() <= MouseEvent.BUTTON1) {					// Left click
			int x = e.getX(), y = e.getY();
			wellX.add(x);
			wellY.add(y);
			mouseClick = true;
			System.out.println("X: " + x + " Y: " + y);
		}

	}
	
	@Override
	public void keyPressed(KeyEvent ke) {
		int keyCode = ke.getExtendedKeyCode();
		
		if (keyCode == KeyEvent.VK_BACK_SPACE) {													// Backspace: reset
			System.out.println("Reset");

			// Leaving the particle lists empty is fine because setup makes the next paint refill
			// them before the particle loop reads them.
			wellX = new ArrayList<Integer>();
			wellY = new ArrayList<Integer>();
			particleX = new ArrayList<Integer>();
			particleY = new ArrayList<Integer>();
			partSpeedX = new ArrayList<Double>();
			partSpeedY = new ArrayList<Double>();
			
			wellXAvg = wellYAvg = 0;
			setup = true;

		} 
	}

	@Override
	public void mouseClicked(MouseEvent e) {	}

	@Override
	public void mouseReleased(MouseEvent e) {	}

	@Override
	public void mouseEntered(MouseEvent e) {	}

	@Override
	public void mouseExited(MouseEvent e) {	}

	@Override
	public void keyReleased(KeyEvent ke) {	}

	@Override
	public void keyTyped(KeyEvent ke) {	}
	
	@Override
	public void paintComponent(Graphics g) {
		Iterator<Integer> wellXIt = wellX.iterator();
		Iterator<Integer> wellYIt = wellY.iterator();	
		int width = getWidth();
		int height = getHeight();
		int x, y;
		
		g.setColor(getBackground());
		g.fillRect(0, 0, width, height);
		

		
	    // Traced from 40 with modifier 1: the sign flips and the size runs 37, 34 … 19, then flips
	    // at 19 (at most 20) and climbs back to 40, so wells pulse between 19 and 40.
	    if (wellSize >= wellSizeInt || wellSize <= wellSizeInt/2) {			// Flashing effect
	    	modifier = modifier * -1;
	    }
	    
    	wellSize = wellSize + (flashSpeed * modifier);
    	wellRadius = wellSize / 2;
    
		if (setup) {
			g.setColor(Color.WHITE);
			for (int i = 0; i < particleNum; i++) {
				x = random.nextInt(width);
				y = random.nextInt(height);
				particleX.add(x);
				particleY.add(y);
				partSpeedX.add(0.0);
				partSpeedY.add(0.0);
			}
			setup = false;
		}
		
		
		if (wellXIt.hasNext() && wellYIt.hasNext()) {
			int wXSum = 0, wYSum = 0;
			
			while(wellXIt.hasNext() && wellYIt.hasNext()) {				// Draw wells
				x = wellXIt.next();
				y = wellYIt.next();
				wXSum += x;
				wYSum += y;
				
				g.setColor(DARKBLUE);
				g.fillOval(x-wellRadius, y-wellRadius, wellSize, wellSize);
				g.setColor(Color.BLACK);
				g.fillOval(x-(wellRadius/2), y-(wellRadius/2), wellRadius, wellRadius);
			}
			
			// Integer division truncates the mean, so wells at x 100 and 301 give 200.
			wellXAvg = wXSum / wellX.size();
			wellYAvg = wYSum / wellY.size();
		}
		
		if (mouseClick) {
			System.out.println("Avg: " + wellXAvg + "," + wellYAvg);
			mouseClick = false;
		}
		
		g.setColor(Color.WHITE);
		for (int i = 0; i < particleNum; i++) {												// Particle loop
			x = particleX.get(i);
			y = particleY.get(i);
			
			// With no wells the pull is zeroed, so particles keep their current velocity.
			double difX = wellXAvg - x;
			double difY = wellYAvg - y;
			int gravity = 1000;
			double speedX = partSpeedX.get(i);
			double speedY = partSpeedY.get(i);
			int speedLimit = 10;
			int speedLimitX = speedLimit, speedLimitY = speedLimit;	
			
			if (wellX.size() == 0) {														// No gravity wells
				difX = 0;
				difY = 0;
			} else {
				// More wells means a smaller divisor and a stronger pull: with 3 wells it is 333,
				// so a particle 500 px from the mean gains about 1.5 px/frame each frame.
				gravity = 1000 / wellX.size();
			}
			
			speedX += difX / gravity;
			speedY += difY / gravity;
			
			// Each axis is capped at ±10 on its own, so diagonal speed can reach about 14.
			if (speedX > speedLimitX) {
				speedX = speedLimitX;
			} else if (speedX < -speedLimitX) {
				speedX = -speedLimitX;
			}
			if (speedY > speedLimitY) {
				speedY = speedLimitY;
			} else if (speedY < -speedLimitY) {
				speedY = -speedLimitY;
			}
			
			// Compound assignment casts the sum back to int, truncating toward zero: for x = 5, a
			// speed of 0.9 leaves 5, while -0.9 gives 4.
			x += speedX;
			y += speedY;
			
			particleX.set(i, x);
			particleY.set(i, y);
			partSpeedX.set(i, speedX);
			partSpeedY.set(i, speedY);
			g.fillOval(x - partRadius, y - partRadius, partSize, partSize);	
		}
		// sync flushes buffered drawing so that frames show up promptly on platforms that queue
		// graphics.
		Toolkit.getDefaultToolkit().sync();
	}

	public static void main(String[] args) {
		JFrame frame = new JFrame("Gravity Points");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		// The relative path is resolved against the working directory.
		ImageIcon img = new ImageIcon("app/Images/Logo.jpg");
		frame.setIconImage(img.getImage());
		frame.getContentPane().add(new GravityPoints());
		
		frame.pack();
		frame.setVisible(true);
		
	}
}
