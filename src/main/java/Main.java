import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.URL;
import java.util.Arrays;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

@SuppressWarnings("serial")
public class Main extends JFrame {

	public Board board = new Board(this);
	public SudokuGrid grid = new SudokuGrid();
	private SudokuGrid[] grids = {};
	public boolean inputMode = false;
	public int[] badRows = new int[0], badCols = new int[0], badBoxes = new int[0];

	public Main() {
		initUI();
	}

	private void initUI() {

		// Board
		board.setPreferredSize(new Dimension(630, 630));
		add(board);
		pack();

		setLocationRelativeTo(null);
		setTitle("Java Sudoku");

		URL iconURL = getClass().getResource("sudokulogo.png");
		setIconImage(new ImageIcon(iconURL).getImage());

		setDefaultCloseOperation(EXIT_ON_CLOSE);

		// Menu Bar
		JMenuBar menuBar = new JMenuBar();

		JMenu gameMenu = new JMenu("Game");
		JMenuItem newGameMenuItem = new JMenuItem("Start new game");
		newGameMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				pickRandomGrid();
			}
		});
		gameMenu.add(newGameMenuItem);

		JMenuItem inputMenuItem = new JMenuItem("Input custom grid");
		inputMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				inputMode = !inputMode;
			}
		});
		gameMenu.add(inputMenuItem);

		JMenuItem solveMenuItem = new JMenuItem("Solve current game");
		solveMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new Thread(new Runnable() {
					public void run() {
						solveGrid();
						board.repaint();
					}
				}).start();
			}
		});
		gameMenu.add(solveMenuItem);

		menuBar.add(gameMenu);

		setJMenuBar(menuBar);

		// Board Mouse Adapter
		board.addMouseListener(new MouseListener() {

			@Override
			public void mouseClicked(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {
			}

			@Override
			public void mouseReleased(MouseEvent e) {

				int x = e.getX() - board.xOffset, y = e.getY() - board.yOffset;
				// x & y are now comprised in the grid

				x /= board.cellSize;
				y /= board.cellSize;
				// x & y are now the coordinates of the clicked cell
				
				if (board.selCell.x == x && board.selCell.y == y) {
					board.selCell = new Point(-1, -1);
				} else {
					board.selCell = new Point(x, y);
				}

				board.repaint();

			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}

		});

		// Key Listener
		addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
				
				char keyChar = e.getKeyChar();
				int keyCode = e.getKeyCode();
				
				if (inputMode) {

					boolean setCell = false;

					if (keyChar > '0' && keyChar <= '9') {
						grid.overwriteCell(board.selCell.x, board.selCell.y, new SudokuCell(keyChar - '0'));
						setCell = true;
					} else if (keyCode == KeyEvent.VK_BACK_SPACE || keyCode == KeyEvent.VK_DELETE) {
						grid.overwriteCell(board.selCell.x, board.selCell.y, new SudokuCell(0));
					} else if (keyCode == KeyEvent.VK_UP) {
						if (board.selCell.y > 0) {
							board.selCell.y--;
						}
					} else if (keyCode == KeyEvent.VK_DOWN) {
						if (board.selCell.y < 8) {
							board.selCell.y++;
						}
					} else if (keyCode == KeyEvent.VK_LEFT) {
						if (board.selCell.x > 0) {
							board.selCell.x--;
						}
					} else if (keyCode == KeyEvent.VK_RIGHT) {
						if (board.selCell.x < 8) {
							board.selCell.x++;
						}
					} else if (keyChar == ' ') {
						grid.overwriteCell(board.selCell.x, board.selCell.y, new SudokuCell(0));
						setCell = true;
					}

					if (setCell) {
						// Move cursor, writing Z
						board.selCell.x++;
						if (board.selCell.x > 8) {
							board.selCell.x = 0;
							board.selCell.y++;
							if (board.selCell.y > 8) {
								board.selCell.y = 0;
							}
						}
					}

				} else {
					if (keyChar > '0' && keyChar <= '9') {
						grid.setCell(board.selCell.x, board.selCell.y, keyChar - '0');
						findBads();
					} else if (keyCode == KeyEvent.VK_BACK_SPACE || keyCode == KeyEvent.VK_DELETE) {
						grid.setCell(board.selCell.x, board.selCell.y, 0);
						findBads();
					}
				}

				if (keyCode == KeyEvent.VK_I && e.isControlDown()) {
					inputMode = !inputMode;
					if (inputMode) {
						board.selCell = new Point(0, 0);
					}
				}
				
				board.repaint();

			}

		});

		// Read in file and display a random grid
		new Thread(new Runnable() {
			@Override
			public void run() {
				readGrids();
				pickRandomGrid();
			}
		}).start();

	}

	private void findBads() {

		badRows = new int[0];
		badCols = new int[0];
		badBoxes = new int[0];

		// Rows
		rows:
		for (int y = 0; y < 9; y++) {
			for (int i = 0; i < 9; i++) {
				for (int j = 0; j < 9; j++) {
					if (i != j && grid.getCell(i, y).num == grid.getCell(j, y).num && grid.getCell(i, y).num != 0) {
						badRows = Arrays.copyOf(badRows, badRows.length + 1);
						badRows[badRows.length - 1] = y;
						continue rows;
					}
				}
			}
		}
		// Columns
		cols:
		for (int x = 0; x < 9; x++) {
			for (int i = 0; i < 9; i++) {
				for (int j = 0; j < 9; j++) {
					if (i != j && grid.getCell(x, i).num == grid.getCell(x, j).num && grid.getCell(x, i).num != 0) {
						badCols = Arrays.copyOf(badCols, badCols.length + 1);
						badCols[badCols.length - 1] = x;
						continue cols;
					}
				}
			}
		}
		// 3x3 Blocks
		for (int b = 0; b < 9; b++) {
			int bx = b % 3 * 3, by = b / 3 * 3;
			for (int i = 0; i < 9; i++) {
				for (int j = 0; j < 9; j++) {
					if (i != j) {
						int ix = bx + i % 3, iy = by + i / 3;
						int jx = bx + j % 3, jy = by + j / 3;
						if (grid.getCell(ix, iy).num == grid.getCell(jx, jy).num && grid.getCell(ix, iy).num != 0) {
							boolean found = false;
							for (int k = 0; k < badBoxes.length; k++) {
								if (badBoxes[k] == b) {
									found = true;
									break;
								}
							}
							if (!found) {
								badBoxes = Arrays.copyOf(badBoxes, badBoxes.length + 1);
								badBoxes[badBoxes.length - 1] = b;
							}
						}
					}
				}
			}
		}

	}

	private boolean[] getPossibilities(int x, int y) {
		boolean[] possible = new boolean[9];
		for (int n = 0; n < possible.length; n++) {
			possible[n] = true;
		}
		for (int i = 0; i < 9; i++) {
			SudokuCell cell = grid.getCell(i, y);
			if (cell.num != 0) {
				possible[cell.num - 1] = false;
			}
		}
		for (int i = 0; i < 9; i++) {
			SudokuCell cell = grid.getCell(x, i);
			if (cell.num != 0) {
				possible[cell.num - 1] = false;
			}
		}
		for (int i = (x / 3) * 3; i < (x / 3 + 1) * 3; i++) {
			for (int j = (y / 3) * 3; j < (y / 3 + 1) * 3; j++) {
				SudokuCell cell = grid.getCell(i, j);
				if (cell.num != 0) {
					possible[cell.num - 1] = false;
				}
			}
		}
		return possible;
	}

	private int getNumOfPossibilities(boolean[] possible) {
		int result = 0;
		for (boolean b : possible) {
			if (b) {
				result++;
			}
		}
		return result;
	}

	private int getOnlyPossibility(boolean[] possible) {
		for (int i = 0; i < possible.length; i++) {
			if (possible[i]) {
				return i + 1;
			}
		}
		return 0;
	}

	private void solveGrid() {

		boolean[][][] possibilities = new boolean[9][9][9];

		// Stays true only while no empty cell has been seen
		boolean filled = true;
		boolean changed;

		do {

			changed = false;

			for (int x = 0; x < 9; x++) {
				for (int y = 0; y < 9; y++) {
					if (grid.getCell(x, y).num != 0) {
						possibilities[x][y] = null;
					} else {
						possibilities[x][y] = getPossibilities(x, y);
						filled = false;
					}
				}
			}

			if (filled) {
				break;
			}

			for (int x = 0; x < 9; x++) {
				for (int y = 0; y < 9; y++) {
					if (possibilities[x][y] != null) {
						if (getNumOfPossibilities(possibilities[x][y]) == 1) {

							// Showing effect
							board.selCell = new Point(x, y);
							grid.setCell(x, y, getOnlyPossibility(possibilities[x][y]));
							findBads();
							board.repaint();
							try {
								Thread.sleep(200);
							} catch (Exception e) {
							}

							changed = true;

						}
					}
				}
			}

			for (int n = 0; n < 9; n++) {

				boolean[] doneCols = new boolean[9];

				for (int x = 0; x < 9; x++) {

					boolean foundThis = false;

					for (int y = 0; y < 9; y++) {
						if (grid.getCell(x, y).num == n + 1) {
							foundThis = true;
							break;
						}
					}

					if (foundThis) {
						doneCols[x] = true;
					}

				}

				if (getNumOfPossibilities(doneCols) == 8) {

					boolean[] doneRows = new boolean[9];

					for (int y = 0; y < 9; y++) {

						boolean foundThis = false;

						for (int x = 0; x < 9; x++) {
							if (grid.getCell(x, y).num == n + 1) {
								foundThis = true;
								break;
							}
						}

						if (foundThis) {
							doneRows[y] = true;
						}

					}

					if (getNumOfPossibilities(doneRows) == 8) {

						int lastX = -1, lastY = -1;

						for (int i = 0; i < doneCols.length; i++) {
							if (!doneCols[i]) {
								lastX = i;
								break;
							}
						}
						for (int i = 0; i < doneRows.length; i++) {
							if (!doneRows[i]) {
								lastY = i;
								break;
							}
						}

						// Showing effect
						board.selCell = new Point(lastX, lastY);
						grid.setCell(lastX, lastY, n + 1);
						findBads();
						board.repaint();
						try {
							Thread.sleep(200);
						} catch (Exception e) {
						}

						changed = changed || grid.getCell(lastX, lastY).num == n + 1;

					}

				}

			}

			for (int n = 0; n < 9; n++) {

				for (int x = 0; x < 9; x++) {

					int numOfPossibleCells = 0;
					for (int y = 0; y < 9; y++) {
						if (possibilities[x][y] != null && possibilities[x][y][n]) {
							numOfPossibleCells++;
						}
					}

					if (numOfPossibleCells == 1) {

						for (int y = 0; y < 9; y++) {

							if (possibilities[x][y] != null && possibilities[x][y][n]) {

								// Showing effect
								board.selCell = new Point(x, y);
								grid.setCell(x, y, n + 1);
								findBads();
								board.repaint();
								try {
									Thread.sleep(200);
								} catch (Exception e) {
								}

								changed = true;

							}

						}

					}

				}

				for (int y = 0; y < 9; y++) {
					int numOfPossibleCells = 0;
					for (int x = 0; x < 9; x++) {
						if (possibilities[x][y] != null && possibilities[x][y][n]) {
							numOfPossibleCells++;
						}
					}
					if (numOfPossibleCells == 1) {

						for (int x = 0; x < 9; x++) {

							if (possibilities[x][y] != null && possibilities[x][y][n]) {

								// Showing effect
								board.selCell = new Point(x, y);
								grid.setCell(x, y, n + 1);
								findBads();
								board.repaint();
								try {
									Thread.sleep(200);
								} catch (Exception e) {
								}

								changed = true;

							}

						}

					}
				}

				for (int b = 0; b < 9; b++) {

					int bx = b % 3 * 3, by = b / 3 * 3;

					int numOfPossibleCells = 0;
					int lastX = 0, lastY = 0;
					for (int i = 0; i < 9; i++) {
						int ix = bx + i % 3, iy = by + i / 3;
						if (possibilities[ix][iy] != null && possibilities[ix][iy][n]) {
							numOfPossibleCells++;
							lastX = ix;
							lastY = iy;
						}
					}

					if (numOfPossibleCells == 1) {
							
						// Showing effect
						board.selCell = new Point(lastX, lastY);
						grid.setCell(lastX, lastY, n + 1);
						findBads();
						board.repaint();
						
						try {
							Thread.sleep(200);
						} catch (Exception e) {
						}

						changed = true;

					}

				}

			}

		} while (changed);

		board.selCell = new Point(-1, -1);

	}

	private void pickRandomGrid() {
		if (grids.length == 0) {
			return;
		}
		grid = new SudokuGrid(grids[(int) Math.floor(Math.random() * grids.length)].getPattern());
		findBads();
		board.repaint();
	}

	private void readGrids() {

		try {

			File file = new File("grids.txt");
			BufferedReader br = new BufferedReader(new FileReader(file));

			String line;
			StringBuilder sb = new StringBuilder();

			while ((line = br.readLine()) != null) {
				if (line.equals("")) {
					grids = Arrays.copyOf(grids, grids.length + 1);
					grids[grids.length - 1] = new SudokuGrid(sb.toString());
					sb = new StringBuilder();
				} else {
					sb.append(line);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void main(String[] args) {
		new Main().setVisible(true);
	}

}
