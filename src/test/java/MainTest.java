/*
 * JUnit tests that open the Sudoku window and drive it through its real mouse listener, key
 * listener and first menu, then check the grid's cells, the selected cell, input mode and the bad
 * row, column and box arrays. Most tests call start() and wait for the loader thread to show a
 * grid, and some then swap in a grid of their own. Clicks and keys are passed straight to the
 * first registered listener, so each one is handled at once on the test thread. grids.txt in the
 * working directory supplies the expected grids, and one test moves it away for a while.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;

import org.junit.After;
import org.junit.Test;

public class MainTest {

	/**
	 * A full 81-digit grid in row-major order, used as the expected result of solving and as a
	 * source for nearly full grids.
	 */
	private static final String SOLVED = "534678912672195348198342567859761423426853791713924856961537284287419635345286179";

	private Main main;

	// The game as Main.main starts it, once its loader thread has shown a grid
	private void start() throws Exception {
		main = new Main();
		main.setVisible(true);
		// Waits at most 100 × 50 ms = 5 s until some cell is non-zero and the board has a cell
		// size. If neither happens it returns without failing, and the assertions that follow
		// report the problem.
		for (int i = 0; i < 100 && (shown().matches("0*") || main.board.cellSize == 0); i++) {
			Thread.sleep(50);
		}
	}

	@After
	public void tearDown() {
		if (main != null) {
			main.dispose();
		}
	}

	// The cells on screen, row by row
	private String shown() {
		StringBuilder sb = new StringBuilder();
		for (int y = 0; y < 9; y++) {
			for (int x = 0; x < 9; x++) {
				sb.append(main.grid.getCell(x, y).num);
			}
		}
		return sb.toString();
	}

	private List<String> fileGrids() throws Exception {
		List<String> grids = new ArrayList<String>();
		// Grids are separated by blank lines, and the lines of one grid are joined into a single
		// 81-character string that can be compared with shown().
		BufferedReader br = new BufferedReader(new FileReader("grids.txt"));
		StringBuilder sb = new StringBuilder();
		String line;
		while ((line = br.readLine()) != null) {
			if (line.equals("")) {
				grids.add(sb.toString());
				sb = new StringBuilder();
			} else {
				sb.append(line);
			}
		}
		br.close();
		return grids;
	}

	private void click(int x, int y) {
		int cell = main.board.cellSize;
		MouseEvent e = new MouseEvent(main.board, MouseEvent.MOUSE_RELEASED, 0, 0,
				main.board.xOffset + x * cell + cell / 2, main.board.yOffset + y * cell + cell / 2, 1, false);
		main.board.getMouseListeners()[0].mouseReleased(e);
	}

	private void key(int keyCode, char keyChar, int modifiers) {
		main.getKeyListeners()[0].keyReleased(new KeyEvent(main, KeyEvent.KEY_RELEASED, 0, modifiers, keyCode, keyChar));
	}

	private void type(char digit) {
		// VK_0 to VK_9 are consecutive codes, so '7' gives VK_0 + 7, which is VK_7.
		key(KeyEvent.VK_0 + digit - '0', digit, 0);
	}

	private JMenuItem menuItem(String text) {
		for (int i = 0; i < main.getJMenuBar().getMenu(0).getItemCount(); i++) {
			if (main.getJMenuBar().getMenu(0).getItem(i).getText().equals(text)) {
				return main.getJMenuBar().getMenu(0).getItem(i);
			}
		}
		throw new AssertionError("no menu item " + text);
	}

	private Point emptyCell() {
		for (int y = 0; y < 9; y++) {
			for (int x = 0; x < 9; x++) {
				if (main.grid.getCell(x, y).num == 0) {
					return new Point(x, y);
				}
			}
		}
		throw new AssertionError("no empty cell");
	}

	private void assertNoBads() {
		// The arrays must be empty, not null, for these assertions to pass.
		assertArrayEquals(new int[0], main.badRows);
		assertArrayEquals(new int[0], main.badCols);
		assertArrayEquals(new int[0], main.badBoxes);
	}

	@Test
	public void startShowsAGridOfTheFileAsItIsWritten() throws Exception {
		start();
		assertTrue(shown(), fileGrids().contains(shown()));
		assertEquals(shown(), main.grid.getPattern().replace("\n", ""));
	}

	@Test
	public void newGameShowsAnotherFileGridWithoutTheOldConflicts() throws Exception {
		start();
		Point p = emptyCell();
		int repeated = 0;
		// Takes the first given digit in the empty cell's row. Typing that digit into the empty
		// cell repeats it in the row, so badRows must fill.
		for (int x = 0; x < 9 && repeated == 0; x++) {
			repeated = main.grid.getCell(x, p.y).num;
		}
		click(p.x, p.y);
		type((char) ('0' + repeated));
		assertTrue(main.badRows.length > 0);

		menuItem("Start new game").doClick();
		assertTrue(fileGrids().contains(shown()));
		assertNoBads();
	}

	@Test
	public void withoutGridsFileTheGameStartsEmptyAndNewGameKeepsIt() throws Exception {
		// Moves grids.txt into target so Main finds no file. The finally block puts it back even
		// if Main throws. A fixed 500 ms sleep replaces start(), whose loop would wait the full 5
		// s on an all-zero grid.
		File file = new File("grids.txt"), moved = new File("target/grids.txt");
		assertTrue(file.renameTo(moved));
		try {
			main = new Main();
			main.setVisible(true);
			Thread.sleep(500);
			menuItem("Start new game").doClick();
		} finally {
			assertTrue(moved.renameTo(file));
		}
		assertTrue(shown().matches("0{81}"));
	}

	@Test
	public void playSelectsWritesAndClearsButKeepsGivenCells() throws Exception {
		start();
		Point p = emptyCell();
		click(p.x, p.y);
		assertEquals(p, main.board.selCell);
		click(p.x, p.y);
		assertEquals(new Point(-1, -1), main.board.selCell);

		click(p.x, p.y);
		type('9');
		assertEquals(9, main.grid.getCell(p.x, p.y).num);
		key(KeyEvent.VK_BACK_SPACE, '\b', 0);
		assertEquals(0, main.grid.getCell(p.x, p.y).num);

		for (int x = 0; x < 9; x++) {
			int given = main.grid.getCell(x, p.y).num;
			if (given != 0) {
				click(x, p.y);
				// given % 9 + 1 always picks a different digit, so 9 becomes 1 and 4 becomes 5.
				// The given cell must ignore both that digit and the delete.
				type((char) ('0' + given % 9 + 1));
				key(KeyEvent.VK_DELETE, (char) 127, 0);
				assertEquals(given, main.grid.getCell(x, p.y).num);
				break;
			}
		}
	}

	@Test
	public void repeatedDigitMarksRowColumnAndBoxUntilCleared() throws Exception {
		start();
		// A blank grid fixes the layout. (4,0) shares row 0 with (0,0), (0,4) shares column 0, and
		// (1,1) shares box 0, so each conflict array holds just index 0.
		main.grid = new SudokuGrid();
		click(0, 0);
		type('5');
		click(4, 0);
		type('5');
		click(0, 4);
		type('5');
		click(1, 1);
		type('5');
		assertArrayEquals(new int[] { 0 }, main.badRows);
		assertArrayEquals(new int[] { 0 }, main.badCols);
		assertArrayEquals(new int[] { 0 }, main.badBoxes);

		click(0, 0);
		key(KeyEvent.VK_BACK_SPACE, '\b', 0);
		assertNoBads();
	}

	@Test
	public void inputModeWritesGivenCellsAndMovesTheCursor() throws Exception {
		start();
		menuItem("Input custom grid").doClick();
		assertTrue(main.inputMode);
		menuItem("Input custom grid").doClick();
		assertFalse(main.inputMode);

		key(KeyEvent.VK_I, '\t', InputEvent.CTRL_DOWN_MASK);
		assertTrue(main.inputMode);
		assertEquals(new Point(0, 0), main.board.selCell);
		type('7');
		assertEquals(7, main.grid.getCell(0, 0).num);
		assertTrue(main.grid.getCell(0, 0).fixed);
		assertEquals(new Point(1, 0), main.board.selCell);

		for (int i = 0; i < 9; i++) {
			// Starting from (1,0), nine presses stop at (8,0), so the cursor does not wrap on
			// arrows. Typing in the last column does move it to the start of the next row.
			key(KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED, 0);
		}
		assertEquals(new Point(8, 0), main.board.selCell);
		type('3');
		assertEquals(3, main.grid.getCell(8, 0).num);
		assertEquals(new Point(0, 1), main.board.selCell);

		key(KeyEvent.VK_SPACE, ' ', 0);
		assertEquals(0, main.grid.getCell(0, 1).num);
		assertEquals(new Point(1, 1), main.board.selCell);
		key(KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED, 0);
		// Two presses from (1,1) reach only (1,0), because the cursor stays in the top row.
		key(KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED, 0);
		assertEquals(new Point(1, 0), main.board.selCell);

		key(KeyEvent.VK_I, '\t', InputEvent.CTRL_DOWN_MASK);
		assertFalse(main.inputMode);
	}

	@Test
	public void solveFillsEveryCellOneStepAtATime() throws Exception {
		start();
		char[] pattern = SOLVED.toCharArray();
		// Blanks indices 0, 40, 44 and 80, which are cells (0,0), (4,4), (8,4) and (8,8). The loop
		// waits up to 5 s for no zeros and a cleared selection.
		pattern[0] = pattern[40] = pattern[44] = pattern[80] = '0';
		main.grid = new SudokuGrid(new String(pattern));
		menuItem("Solve current game").doClick();
		for (int i = 0; i < 100 && !(shown().indexOf('0') < 0 && main.board.selCell.x == -1); i++) {
			Thread.sleep(50);
		}
		assertEquals(SOLVED, shown());
		assertEquals(new Point(-1, -1), main.board.selCell);
		assertNoBads();
	}

	@Test
	public void solveStopsWhenTheOnlyPlaceLeftForADigitHoldsAGivenCell() throws Exception {
		start();
		main.grid = new SudokuGrid("000000010000100000100000000000001000000000001010000000001000000000010000000000200");
		menuItem("Solve current game").doClick();
		// A fixed 2 s wait, after which the only check is that the selection has been cleared.
		Thread.sleep(2000);
		assertEquals(new Point(-1, -1), main.board.selCell);
	}

	@Test
	public void patternRoundTripKeepsEveryCell() {
		// Ends with a 0 so the round trip also covers an empty cell. getPattern adds row newlines,
		// so the constructor must accept text that contains them.
		SudokuGrid grid = new SudokuGrid(SOLVED.substring(0, 80) + "0");
		SudokuGrid copy = new SudokuGrid(grid.getPattern());
		for (int x = 0; x < 9; x++) {
			for (int y = 0; y < 9; y++) {
				assertEquals(grid.getCell(x, y).num, copy.getCell(x, y).num);
			}
		}
	}

}
