public class SudokuGrid {

	private SudokuCell[][] grid = new SudokuCell[9][9];
	
	public SudokuGrid() {
		for (int x = 0; x < grid.length; x++) {
			for (int y = 0; y < grid[0].length; y++) {
				grid[x][y] = new SudokuCell(0);
			}
		}
	}
	
	public SudokuGrid(String pattern) {
		setPattern(pattern);
	}
	
	public SudokuCell getCell(int x, int y) {
		return grid[x][y];
	}
	
	public void setCell(int x, int y, int num) {
		try {
			if (!grid[x][y].fixed) {
				grid[x][y].num = num;
			}
		} catch (Exception e) {}
	}
	
	public void overwriteCell(int x, int y,  SudokuCell cell) {
		grid[x][y] = cell;
	}
	
	public void setPattern(String pattern) {
		String modPattern = pattern.replace("\n", "").replace(" ", "");
		for (int i = 0; i < 81; i++) {
			grid[i % 9][i / 9] = new SudokuCell(Integer.parseInt(String.valueOf(modPattern.charAt(i))));
		}
	}
	
	public String getPattern() {
		StringBuilder sb = new StringBuilder();
		for (int y = 0; y < 9; y++) {
			for (int x = 0; x < 9; x++) {
				sb.append(grid[x][y].num);
			}
			sb.append("\n");
		}
		return sb.toString();
	}
	
}
