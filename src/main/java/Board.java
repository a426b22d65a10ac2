import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.JPanel;

@SuppressWarnings("serial")
public class Board extends JPanel {

	private Main main;
	public int cellSize, xOffset, yOffset;
	public Point selCell = new Point(-1, -1);

	public Board(Main main) {
		this.main = main;
	}

	@Override
	public void paintComponent(Graphics g) {

		super.paintComponent(g);
		drawOnCanvas(g);

	}

	private void drawCenteredString(Graphics g, String s, Rectangle rect, FontMetrics metrics) {

		int x = rect.x + (rect.width - metrics.stringWidth(s)) / 2;
		int y = rect.y + (rect.height - metrics.getHeight()) / 2 + metrics.getAscent();
		g.drawString(s, x, y);

	}

	private void drawGrid(Graphics g) {

		Graphics2D g2 = (Graphics2D) g;

		Dimension size = getSize();

		// Coloring
		g2.setColor(Color.ORANGE);

		for (int r : main.badRows) {
			g2.fillRect(xOffset, r * cellSize + yOffset, size.width - xOffset * 2, cellSize);
		}
		for (int c : main.badCols) {
			g2.fillRect(c * cellSize + xOffset, yOffset, cellSize, size.height - yOffset * 2);
		}
		for (int b : main.badBoxes) {
			int bx = b % 3 * 3, by = b / 3 * 3;
			g2.fillRect(bx * cellSize + xOffset, by * cellSize + yOffset, cellSize * 3, cellSize * 3);
		}

		if (selCell.x > -1 && selCell.y > -1 && selCell.x < 9 && selCell.y < 9) {
			g2.setColor(main.inputMode ? Color.GRAY : Color.RED);
			g2.fillRect(cellSize * selCell.x + xOffset, cellSize * selCell.y + yOffset, cellSize, cellSize);
		}

		// Lines
		g2.setColor(Color.BLACK);

		Font font = new Font("SansSerif", Font.PLAIN, (int) (cellSize * 0.75));
		g2.setFont(font);
		FontMetrics metrics = g2.getFontMetrics(font);

		for (int i = 0; i < 10; i++) {
			g2.setStroke(new BasicStroke(i % 3 == 0 ? 3 : 1));
			g2.drawLine(i * cellSize + xOffset, yOffset, i * cellSize + xOffset, size.height - yOffset);
		}
		for (int i = 0; i < 10; i++) {
			g2.setStroke(new BasicStroke(i % 3 == 0 ? 3 : 1));
			g2.drawLine(xOffset, i * cellSize + yOffset, size.width - xOffset, i * cellSize + yOffset);
		}

		g2.setStroke(new BasicStroke(1));

		// Filling Cells
		SudokuCell cell;
		for (int x = 0; x < 9; x++) {
			for (int y = 0; y < 9; y++) {
				cell = main.grid.getCell(x, y);
				String num = String.valueOf(cell.num);
				if (!num.equals("0")) {
					g2.setColor(cell.fixed ? Color.BLACK : Color.BLUE);
					drawCenteredString(g, num, new Rectangle(x * cellSize + xOffset, y * cellSize + yOffset, cellSize, cellSize), metrics);
				}
			}
		}

	}

	private void drawOnCanvas(Graphics g) {

		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

		Dimension size = getSize();

		// Calculating variables
		cellSize = Math.min(size.width, size.height) / 9;
		xOffset = (size.width - (cellSize * 9)) / 2;
		yOffset = (size.height - (cellSize * 9)) / 2;

		g.setColor(Color.WHITE);
		g.fillRect(0, 0, size.width, size.height);

		drawGrid(g);

	}

}
