/*
 * Drives the real panel headless, as main joins it: mouse and key events go straight to its
 * listener methods, and each frame is painted into a BufferedImage that the tests read back.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GravityPointsTest {

	/**
	 * Collects everything the panel prints, so tests can compare it with the expected text.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final PrintStream stdout = System.out;
	private GravityPoints panel;

	@BeforeEach
	void setUp() {
		// Autoflush pushes each println into the buffer at once, so out.toString() sees it without
		// a flush.
		System.setOut(new PrintStream(out, true));
		panel = new GravityPoints();
		// The size matches the 1000 by 500 image that paint() draws into, so the panel fills it
		// exactly.
		panel.setSize(1000, 500);
	}

	@AfterEach
	void tearDown() {
		System.setOut(stdout);
	}

	private BufferedImage paint() {
		BufferedImage image = new BufferedImage(1000, 500, BufferedImage.TYPE_INT_RGB);
		// Each call is one frame, and frames move the particles, so tests paint repeatedly to let
		// time pass.
		panel.paintComponent(image.getGraphics());
		return image;
	}

	private void press(int button, int x, int y) {
		panel.mousePressed(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false, button));
	}

	/**
	 * AWT fills in the extended key code only for events from the keyboard, so a made-up event
	 * gets it set here as the toolkit would.
	 */
	private void key(int keyCode) throws Exception {
		KeyEvent ke = new KeyEvent(panel, KeyEvent.KEY_PRESSED, 0, 0, keyCode, KeyEvent.CHAR_UNDEFINED);
		// extendedKeyCode is a private long field of KeyEvent, so it is set by reflection.
		Field extended = KeyEvent.class.getDeclaredField("extendedKeyCode");
		extended.setAccessible(true);
		extended.setLong(ke, keyCode);
		panel.keyPressed(ke);
	}

	private static int count(BufferedImage image, Color color) {
		int n = 0;
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				if (image.getRGB(x, y) == color.getRGB()) n++;
		return n;
	}

	/** Mean distance of the white particle pixels from (cx, cy). */
	private static double spread(BufferedImage image, int cx, int cy) {
		double sum = 0;
		int n = 0;
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				if (image.getRGB(x, y) == Color.WHITE.getRGB()) {
					sum += Math.hypot(x - cx, y - cy);
					n++;
				}
		// With no white pixels n stays 0 and the result is NaN, which fails any later comparison.
		return sum / n;
	}

	@Test
	void startSeedsParticlesOnCobalt() {
		BufferedImage image = paint();
		assertTrue(count(image, Color.WHITE) > 5000);
		assertTrue(count(image, panel.COBALTBLUE) > 400000);
	}

	@Test
	void wellsPrintPointsAndMeanAndPullParticles() {
		// (200, 150) is where the two wells below average out, so particle spread is measured
		// about that point.
		double before = spread(paint(), 200, 150);
		press(MouseEvent.BUTTON1, 100, 100);
		press(MouseEvent.BUTTON1, 301, 200);
		BufferedImage image = paint();
		// The x mean (100 + 301) / 2 = 200.5 prints as 200, so the average is truncated to an
		// integer; %n matches the platform line separator.
		assertEquals(String.format("X: 100 Y: 100%nX: 301 Y: 200%nAvg: 200,150%n"), out.toString());
		assertEquals(Color.BLACK.getRGB(), image.getRGB(301, 200));
		for (int i = 0; i < 20; i++) image = paint();
		// Twenty frames must pull the particles in by at least 30 percent on average.
		assertTrue(spread(image, 200, 150) < before * 0.7);
	}

	@Test
	void backspaceResetsWellsAndParticles() throws Exception {
		double fresh = spread(paint(), 200, 150);
		press(MouseEvent.BUTTON1, 200, 150);
		for (int i = 0; i < 20; i++) paint();
		key(KeyEvent.VK_BACK_SPACE);
		assertTrue(out.toString().endsWith(String.format("Reset%n")));
		BufferedImage image = paint();
		assertEquals(0, count(image, Color.BLACK));
		// Reset particles must spread about the same as at start, within 15 percent.
		assertEquals(fresh, spread(image, 200, 150), fresh * 0.15);
		// With no wells, two frames in a row are identical pixel for pixel.
		assertArrayEquals(image.getRGB(0, 0, 1000, 500, null, 0, 1000),
				paint().getRGB(0, 0, 1000, 500, null, 0, 1000), "particles at rest");
	}

	@Test
	void onlyLeftOrNoButtonAddsWell() {
		// A right click must add no well; a press with no button still adds one.
		press(MouseEvent.BUTTON3, 10, 10);
		assertEquals(0, count(paint(), Color.BLACK));
		press(MouseEvent.NOBUTTON, 10, 10);
		assertEquals(Color.BLACK.getRGB(), paint().getRGB(10, 10));
	}

	@Test
	void wellPulsesBetween19And40() {
		// min starts at Integer.MAX_VALUE so the first reading replaces it, and 30 frames must
		// span one full pulse.
		int min = Integer.MAX_VALUE, max = 0;
		for (int i = 0; i < 30; i++) {
			paint();
			min = Math.min(min, panel.wellSize);
			max = Math.max(max, panel.wellSize);
		}
		assertEquals(19, min);
		assertEquals(40, max);
	}
}
