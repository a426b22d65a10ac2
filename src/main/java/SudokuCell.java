public class SudokuCell {

	public int num;
	public boolean fixed;
	
	public SudokuCell(int num) {
		this.num = num;
		this.fixed = (num != 0);
	}
	
}
