/*
 * Finds a path on the GameMap grid with A* over up, down, left and right moves. findPath seeds a
 * binary min-heap (openList) with the start cell, repeatedly moves the lowest-f node into
 * closedList, adds its walkable neighbours in an order set by the mode, and stops when the goal is
 * popped or the heap empties. Each node is an int[6] {x, y, g, h, parent, f = g + h} whose parent
 * is an index into closedList, so that array only grows during a search. siftUp, relaxOpen and
 * addOpen keep the heap ordered on f, and the path is rebuilt by following parent indices back
 * from the goal.
 */
package com.ly.a13_New.pyy;

import com.ly.a13_New.map.GameMap;

/**
 * A* 寻路算法（二叉堆开放列表）
 */
public class AStar {

    // 起点
    private int startX = 0;
    private int startY = 0;
    // 终点
    private int goalX = 0;
    private int goalY = 0;

    /**
     * 0 expands up, down, left, right; any other value expands left, right, up, down, which
     * decides ties between nodes of equal f.
     */
    private int searchMode = 0;

    /**
     * Holds zero rows when the last search did not reach the goal.
     */
    private int[][] path = new int[0][];
    /**
     * 1-based heap: slot 0 is an empty placeholder, so node i has children 2i and 2i+1 and parent
     * i/2.
     */
    private int[][] openList = new int[0][];
    private int[][] closedList = new int[0][];
    
    /**
     * 堆向上调整
     * @param index 开始调整节点
     */
    private final void siftUp(int index) {
        // The update assigns index before recomputing parent from it; the loop stops at the root,
        // index 1.
        for (int parent = index >> 1; 
            index > 1 && openList[index][5] < openList[parent][5]; 
            index = parent, parent = index>>1) {
            int[] temp = openList[index];
            openList[index] = openList[parent];
            openList[parent] = temp;
        }
    }
    
    /**
     * 查询位置是否不在关闭列表
     * 
     * @param px 位置X
     * @param py 位置Y
     * @return 不在关闭列表时为true
     */
    private final boolean isNotClosed(int px, int py) {
        boolean bRet = true;
        for (int i = closedList.length - 1; i >= 0; i--) {
            if (closedList[i][0] == px && closedList[i][1] == py) {
                bRet = false;
                break;
            }
        }

        return bRet;
    }
    
    /**
     * 更新开放列表，更新完成后重新变成堆
     * 
     * @param px 位置X
     * @param py 位置Y
     * @param parent 父节点
     * @return 位置不在开放列表时为true
     */
    private final boolean relaxOpen(int px, int py, int parent) {
        boolean bRet = true;
        int newGcost;

        // Stops above slot 0, the placeholder. f only falls when g does, so siftUp alone restores
        // heap order.
        for (int i = openList.length - 1; i > 0; i--) {
            if (openList[i][0] == px && openList[i][1] == py) {
                newGcost = stepCost(px, py, parent);

                if (newGcost < openList[i][2]) {
                    openList[i][2] = newGcost;
                    openList[i][4] = parent;
                    openList[i][5] = openList[i][2] + openList[i][3];
                    siftUp(i);
                }
                // A found cell returns false even without an improvement, which keeps callers from
                // adding a duplicate.
                bRet = false;
                break;
            }
        }

        return bRet;
    }
    
    /**
     * 在指定位置插入或删除行
     * 
     * @param source
     *            原数组
     * @param index
     *            插入或删除的位置
     * @param increment
     *            行数增量 正数增加 负数减小
     * @return 新的数组
     */
    public static final int[][] resizeRows(int[][] source, int index,
            int increment) {
        // A positive increment inserts that many null rows at index; a negative one removes
        // -increment rows from index. Example: 5 rows, index 2, increment -1 keeps rows 0-1 and
        // moves rows 3-4 to 2-3. Row arrays are shared, not copied.
        int[][] newArray = new int[source.length + increment][];

        System.arraycopy(source, 0, newArray, 0, index);
        if (increment > 0) {
            System.arraycopy(source, index, newArray, index + increment,
                    source.length - index);
        } else {
            System.arraycopy(source, index - increment, newArray, index,
                    source.length + increment - index);
        }

        return newArray;
    }
    
    /**
     * 添加一个元素到开放列表
     * 
     * @param px 位置X
     * @param py 位置Y
     * @param parent 父节点
     */
    private final void addOpen(int px, int py, int parent) {
        // 给临时变量赋值用
        int gcost = 0;
        int hcost = 0;

        openList = resizeRows(openList, openList.length,1);
        gcost = stepCost(px, py, parent);
        hcost = heuristic(px, py);
        
        openList[openList.length - 1] = new int[] {
                px, py, gcost, hcost, parent, gcost + hcost };
        
        siftUp(openList.length - 1);
    }

    /** 判断当前是否可通行 */
    private static boolean isWalkable(int x, int y) {
        // isFree is passed the row (y) before the column (x).
        return GameMap.getInstance().isFree(y, x);
    }
    
    /**
     * 根据起始格子和结束格子估计路程
     * 
     * @param fromX 起始格子的X
     * @param fromY 起始格子的Y
     * @return 估算的活动距离
     */
    private final int heuristic(int fromX, int fromY) {
        // 绝对值相相加
        return (Math.abs(goalX - fromX) * 10) + 
                (Math.abs(goalY - fromY) *10);
                
    }
    
    /**
     * 返回前往某个格子的代价
     * 
     * @param px 位置X
     * @param py 位置Y
     * @param parent 父节点
     * @return 步伐代价
     */
    private final int stepCost(int px, int py, int parent) {
        int retCost = 0;

        // parent indexes closedList, so it must already be closed. Only a move changing both x and
        // y costs 14; findPath offers orthogonal neighbours only, so each step adds 10.
        int parentX = closedList[parent][0];
        int parentY = closedList[parent][1];
        int parentCost = closedList[parent][2];
        if (parentX - px != 0 && parentY - py != 0) {
            retCost = parentCost + 14;
        } else {
            retCost = parentCost + 10;
        }

        return retCost;
    }
    
    /**
     * A*寻路
     * 
     * @param fromX 起点的X
     * @param fromY 起点的Y
     * @param tarX  目标的X
     * @param tarY  目标的Y
     * @param mode  寻路模式：0—先纵向后横向，其他—先横向后纵向
     */
    public final int[][] findPath(int fromX, int fromY, int tarX,
            int tarY, int mode) {
        this.startX = fromX;
        this.startY = fromY;
        this.goalX = tarX;
        this.goalY = tarY;
        this.searchMode = mode;

        // 清空路径集合
        path = new int[0][];
        // 清空开放列表
        openList = new int[2][];

        // 给变量赋值用
        int hcost = 0;
        int x = 0;
        int y = 0;
        int index = 0;
        boolean notFound = true;

        // 计算初始点的估计消耗
        hcost = heuristic(startX, startY);

        // The start node has g 0 and parent 0, which becomes its own index once it is the first
        // node closed.
        openList[0] = new int[] {};
        openList[1] = new int[] { startX, startY, 0, hcost, 0, hcost };

        // 清空关闭列表，并且创建空白数组
        closedList = new int[0][];

        // 当开放集合非空时循环
        while (true) {
            // 如果开放集合为空，则退出循环
            if (openList.length <= 1) {
                // Only the placeholder is left: every reachable cell was expanded without meeting
                // the goal, so an empty path is returned.
                break;
            }

            // 在插入前调整一下长度
            closedList = resizeRows(closedList, closedList.length, 1);
            // 将open集合的top元素放进关闭列表
            closedList[closedList.length - 1] = openList[1];

            // Pop: the last heap element replaces the root, the tail slot is dropped, and the loop
            // below sifts the new root down.
            index = openList.length - 1;
            openList[1] = openList[index];
            // 从开放列表中删除该父节点
            openList = resizeRows(openList, index, -1);

            // 集合长度获取
            int n = openList.length - 1;
            // Takes the left child when it is the last one or strictly smaller, else the right,
            // and swaps while the parent's f is larger.
            index = 1;
            int c;
            // 堆化开放列表
            while ((c = index << 1) <= n) {
                // 选择最小的节点改变openList的索引值
                if (c == n || openList[c][5] < openList[c + 1][5]) {
                }
                else {
                    c++;
                }
                // 不符合 小顶堆的数据结构 ，则更新小顶堆的数据
                if (openList[index][5] > openList[c][5]) {
                    int[] temptf = openList[index];
                    openList[index] = openList[c];
                    openList[c] = temptf;
                    index = c;
                } else {
                    break;
                }
            }

            // 查询路径集，或者发现了目的地
            if (closedList[closedList.length - 1][0] == goalX &&
                    closedList[closedList.length - 1][1] == goalY) {
                // 更新寻路结束
                notFound = false;
                // The goal is tested when popped, not when added, so its g is final here.
                break;
            }

            x = closedList[closedList.length - 1][0];
            y = closedList[closedList.length - 1][1];

            // 模式0，先垂直方向后水平方向进行寻路
            if (searchMode == 0) {
                // 尝试找到上方的节点
                if (y - 1 >= 0  && isWalkable(x, y - 1)) {
                    // 如果试着去更新，并且正在去更新路径
                    if (relaxOpen(x, y - 1, closedList.length - 1)) {
                        // 如果该点不在关闭列表，则添加到开放列表
                        if (isNotClosed(x, y - 1)) {
                            // Added only when relaxOpen found the cell absent and it was never
                            // closed; closed cells are not revisited.
                            addOpen(x, y - 1, closedList.length - 1);
                        }
                    }
                }
                // 尝试找到下方的节点
                if (y + 1 < GameMap.getInstance().rowCount && isWalkable(x, y + 1)) {

                    if (relaxOpen(x, y + 1, closedList.length - 1)) {
                        if (isNotClosed(x, y + 1)) {
                            addOpen(x, y + 1, closedList.length - 1);
                        }
                    }

                }
                // 尝试找到左方的节点
                if (x - 1 >= 0  && isWalkable(x - 1, y)) {
                    // 如果试着去更新，并且正在去更新路径
                    if (relaxOpen(x - 1, y, closedList.length - 1)) {
                        // 如果该点不在关闭列表，则添加到开放列表
                        if (isNotClosed(x - 1, y)) {
                            addOpen(x - 1, y, closedList.length - 1);
                        }
                    }

                }
                // 尝试找到右方的节点
                if (x + 1 < GameMap.getInstance().columnCount && isWalkable(x + 1, y)) {

                    if (relaxOpen(x + 1, y, closedList.length - 1)) {
                        if (isNotClosed(x + 1, y)) {
                            addOpen(x + 1, y, closedList.length - 1);
                        }
                    }

                }
            } else {
                // 寻找左边的对象
                if (x - 1 >= 0 && isWalkable(x - 1, y)) {
                    if (relaxOpen(x - 1, y, closedList.length - 1)) {
                        if (isNotClosed(x - 1, y)) {
                            addOpen(x - 1, y, closedList.length - 1);
                        }
                    }
                }
                // 寻找右面的对象
                if (x + 1 < GameMap.getInstance().columnCount && isWalkable(x + 1, y)) {
                    if (relaxOpen(x + 1, y, closedList.length - 1)) {
                        if (isNotClosed(x + 1, y)) {
                            addOpen(x + 1, y, closedList.length - 1);
                        }
                    }
                }
                // 寻找上面的对象
                if (y - 1 >= 0 && isWalkable(x, y - 1)) {
                    if (relaxOpen(x, y - 1, closedList.length - 1)) {
                        if (isNotClosed(x, y - 1)) {
                            addOpen(x, y - 1, closedList.length - 1);
                        }
                    }
                }
                // 寻找下面的对象
                if (y + 1 < GameMap.getInstance().rowCount && isWalkable(x, y + 1)) {
                    if (relaxOpen(x, y + 1, closedList.length - 1)) {
                        if (isNotClosed(x, y + 1)) {
                            addOpen(x, y + 1, closedList.length - 1);
                        }
                    }
                }
            }
        }

        // Builds the path back to front, prepending closedList[parent] of the first row until the
        // row with g 0, the start, leads. A goal popped with g 20 gives rows with g 0, 10, 20; if
        // start equals goal the path is that single row.
        if (!notFound) {
            // 令寻路集中加入一个新的格子
            path = resizeRows(path, 0, 1);
            // 将路径最后一个赋值为关闭列表的最后一个节点
            path[path.length - 1] = closedList[closedList.length - 1];

            // 寻找起点，并且寻路
            while (path[0][2] != 0) {
                // 在最前面扩展
                path = resizeRows(path,0,1);
                // 将该点的父节点成为路径
                path[0] = closedList[path[1][4]];
            }

            // 设置位置为新的坐标点
            startX = goalX;
            startY = goalY;
        }
        // The returned rows are the same arrays that were in closedList, each still {x, y, g, h,
        // parent, f}.
        openList = null;
        closedList= null;

        return path;
    }
}
