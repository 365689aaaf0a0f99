package com.ly.a13_New.map;

import com.ly.a13_New.game.Data;

public class GameMap {
	private static GameMap instance;

	public static final int tileWidth = 40;// 格子宽度

	public static final int tileHeight = 40;// 格子高度

	public static final int rowCount = 12;// 地图的行数

	public static final int columnCount = 20;// 地图的列数

	/** 每张地图的格子[地图][行][列]，值>=2为障碍 */
	public static int[][][] levelCells = new int[12][rowCount][columnCount];

	public static GameMap getInstance() {
		if (instance == null)
			instance = new GameMap();
		return instance;
	}

	/** 当前地图的格子是否可以通行 */
	public final boolean isFree(int row, int col) {
		// row must lie in 0..11 and col in 0..19. Outside that range the array access throws
		// instead of reporting a blocked cell.
		return levelCells[Data.getMapIndex()][row][col] < 2;
	}

	/** 格子中心的x坐标 */
	public static int pixelX(int col) {
		// For column 3 this gives 3 * 40 + 40 / 2 = 140.
		return col * tileWidth + tileWidth / 2;
	}

	/** 格子中心的y坐标 */
	public static int pixelY(int row) {
		return row * tileHeight + tileHeight / 2;
	}
}
