/*
 * Finds a step-by-step route for one animal across a rectangular cell grid, and supplies small
 * layout and easing helpers. findPath works in three stages. It first builds a distance grid where
 * -1 marks cells closed to the moving animal, by rules that depend on its kind. It then runs a
 * breadth-first search from the start through the animal's own path queue, and finally walks back
 * from the end along falling distances to build the route. Entries in anchorList link pairs of
 * cells so the search can jump between them, but only while barrierTotal is positive.
 */
package com.ralrozo.an.level;
import android.graphics.Paint;
import com.ralrozo.an.game.AppBase;
import com.ralrozo.unblockzoo.ExitInfo;
import com.ralrozo.unblockzoo.UnBlockActivity;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class GameBoard2 extends AppBase{
	/**
	 * Shared by every instance. findPath sizes its distance grid from rowCount and columnCount, so
	 * cells must hold at least rowCount rows of columnCount cells.
	 */
	public static int rowCount;
	public static int columnCount;
	public static int levelIndex;
	
	int dataIndex;
	long startTime;
	final int cellGap;
	/**
	 * Indexed as cells[row][col]. findPath reads each cell's occupied, blocked, wall, carrot and
	 * exit flags.
	 */
	Cell[][] cells;
	ArrayList<Carrot> carrots;
	/**
	 * findPath reads kind, mode, row and col of every entry, and uses the path queue and found
	 * flag of the moving one.
	 */
	ArrayList<GameBoard> animals;
	/**
	 * An entry with exitIndex 3 names the cell one column left of its exitCol, and one with
	 * exitIndex 4 names the cell at its exitCol. The search treats a cell of one kind as adjacent
	 * to the cell of the other kind.
	 */
	ArrayList<ExitInfo> anchorList;
	/**
	 * Scratch flag for the backtracking in findPath. It is set when an anchor neighbour is chosen
	 * and cleared after every step.
	 */
	boolean matched = false;
	int comboCounter;
	int bonusCounter;
	/**
	 * Anchor handling in findPath runs only while this is above zero.
	 */
	int barrierTotal;
	Paint borderPaint;
	boolean boardFlag;
	
	
	// Breadth-first search from the start cell to the end cell. Returns the path as a list of cells,
	// or the animal's own queue when the start is not usable or no path is found.
	public List findPath(int animalIndex, int startRow, int startCol, int endRow, int endCol, boolean DelayCheck) {
	    // In the distance grid, -1 is closed, 0 is open but not yet reached, and a reached cell
	    // holds its step count plus one, so the start cell holds 1.
	    int[][] distance = new int[rowCount][columnCount];
	    
	    for (int row = 0; row < rowCount; row++) {
	        for (int col = 0; col < columnCount; col++) {
	            // Every cell starts from its occupied and blocked flags. The kind rules below only
	            // ever turn more cells to -1.
	            distance[row][col] = (cells[row][col].occupied || cells[row][col].blocked) ? -1 : 0;
	            // Kinds below 10 and kind 25 avoid walls, and kind 5 also avoids every carrot
	            // cell.
	            if(animals.get(animalIndex).kind < 10 || animals.get(animalIndex).kind == 25){
	            	if(cells[row][col].wall || cells[row][col].blocked){
	            		distance[row][col] = -1;	            	
	            	}            	
	            	if(cells[row][col].carrot && animals.get(animalIndex).kind == 5){
            			distance[row][col] = -1;
            		}
		            // When the target is the cell of a drawn carrot, every carrot cell is closed.
		            // The scan stops at the first drawn carrot that matches the target.
		            for(int i = 0; i <carrots.size(); i++){            		
	            		if(carrots.get(i).carrotDraw == 1 && endRow == carrots.get(i).carrotRow && endCol == carrots.get(i).carrotCol){
	            			if(cells[row][col].carrot){
	                			distance[row][col] = -1;
	                		}
	    		            break;
	            		}
	            	}
	             // Mark the zone around each such animal (its cell and the four neighbouring cells) as non passable.
            	if( animals.get(animalIndex).kind != 25){
            		// Kind 25 is not stopped by the zones.
                    for(int i = 0; i < animals.size(); i++){
		        		// Only animals in mode 1 with kinds 10 to 24 cast a zone, and only when
		        		// DelayCheck is false. The marks are redone for every cell of the scan, so
		        		// a zone cell reset by the initial flag check is marked again in that same
		        		// pass.
		        		if(animals.get(i).mode == 1 && animals.get(i).kind > 9 && animals.get(i).kind < 25){
		        			if(DelayCheck == false){
			        			int pathH = animals.get(i).row;
			        			int pathW = animals.get(i).col;
			        			if(inBounds(pathH, pathW)){         
			        				distance[pathH][pathW] = -1;
			        			}
			        			pathH = animals.get(i).row;
			        			pathW = animals.get(i).col-1;
			        			if(inBounds(pathH, pathW)){         
			        				distance[pathH][pathW] = -1;
			        			}
			        			pathH = animals.get(i).row;
			        			pathW = animals.get(i).col+1;
			        			if(inBounds(pathH, pathW)){         
			        				distance[pathH][pathW] = -1;          			
			        			}
			        			pathH = animals.get(i).row+1;
			        			pathW = animals.get(i).col;
			        			if(inBounds(pathH, pathW)){         
			        				distance[pathH][pathW] = -1;          			
			        			}
			        			pathH = animals.get(i).row-1;
			        			pathW = animals.get(i).col;
			        			if(inBounds(pathH, pathW)){         
			        				distance[pathH][pathW] = -1;          			
			        			}		        				
		        			}
		        		}	

		        	}
            	}
	            	
	            }
	            else{
	            	// Kinds from 10 up, other than 25, ignore walls but may not enter exit or
	            	// carrot cells.
	            	if(cells[row][col].exit || cells[row][col].carrot){
	            		distance[row][col] = -1;
	            	}
	            }
	        }
	    }		    
	
	    // Returns the animal's path queue untouched when the start is outside the grid or closed
	    // to this animal.
	    if (!inBounds(startRow, startCol)) return animals.get(animalIndex).path;
	    if (distance[startRow][startCol] == -1) return animals.get(animalIndex).path;
	    Coord startCoord = new Coord(startRow, startCol);
	    Coord endCoord = new Coord(endRow, endCol);		    
	    
	    // The search uses the animal's own path queue as its work queue. Whatever is still queued
	    // when the target is dequeued stays in it.
	    Queue<Coord> pending = animals.get(animalIndex).path;
	    pending.add(startCoord);
	    distance[startCoord.row][startCoord.col] = 1;
	    boolean bottomSet = false;
	    boolean topSet = false;
	    while (!pending.isEmpty()) {
	    	Coord current = pending.poll();
	        // Stops as soon as the target is dequeued. Every move costs one step, so its distance
	        // is then the shortest.
	        if (current.row == endCoord.row && current.col == endCoord.col) {		        	
	        	animals.get(animalIndex).found = true;
	            break;
	        }
	
	        int currentDistance = distance[current.row][current.col];
	        // A cell that is an exitIndex 3 anchor sets bottomSet, and one that is an exitIndex 4
	        // anchor sets topSet. These flags choose the neighbour layout below and are cleared
	        // after use.
	        if(barrierTotal > 0){
		        for(int i = 0; i < anchorList.size(); i++){
					if(anchorList.get(i).exitRow == current.row && (anchorList.get(i).exitCol-1) == current.col && anchorList.get(i).exitIndex == 3){
						bottomSet = true;
					}
					else if(anchorList.get(i).exitRow == current.row && (anchorList.get(i).exitCol) == current.col && anchorList.get(i).exitIndex == 4){
						topSet = true;
					}
				}
	        }
	        Coord[] neighbors = new Coord[4];
			// From an exitIndex 3 anchor, the right-hand neighbour is replaced by the exitIndex 4
			// anchor cell. With several such anchors, the last one in the list wins.
			if(bottomSet){
				for(int i = 0; i < anchorList.size(); i++){
		        	if(anchorList.get(i).exitIndex == 4){
		        		neighbors[3] = new Coord(current.row, current.col - 1);
		        		neighbors[2] = new Coord(current.row + 1, current.col);
		        		neighbors[1] = new Coord(anchorList.get(i).exitRow, anchorList.get(i).exitCol);
		        		neighbors[0] = new Coord(current.row - 1, current.col);
		        	}
		        }
				bottomSet = false;
			}
			else if(topSet){
				for(int i = 0; i < anchorList.size(); i++){
		        	if(anchorList.get(i).exitIndex == 3){
		        		neighbors[3] = new Coord(anchorList.get(i).exitRow, anchorList.get(i).exitCol-1);
		        		neighbors[2] = new Coord(current.row + 1, current.col);
		        		neighbors[1] = new Coord(current.row, current.col + 1);
		        		neighbors[0] = new Coord(current.row - 1, current.col);
		        	}
		        }
				topSet = false;
			}
			else{
				neighbors[3] = new Coord(current.row, current.col - 1);
				neighbors[2] = new Coord(current.row + 1, current.col);
				neighbors[1] = new Coord(current.row, current.col + 1);
				neighbors[0] = new Coord(current.row - 1, current.col);			
			}

	        // A neighbour is queued only if it is inside the grid, not occupied and still at 0. It
	        // gets its parent's distance plus one, so a neighbour of the start gets 2.
	        for (Coord neighbor : neighbors) {
	            if ((neighbor.row < 0) || (neighbor.row >= rowCount)) continue;
	            if ((neighbor.col >= columnCount) || (neighbor.col < 0)) continue;
	            if (cells[neighbor.row][neighbor.col].occupied) continue;
	            // A qualifying anchor cell is queued inside the anchor loop. Its distance then
	            // becomes nonzero, so the general check below does not queue it twice.
	            if(barrierTotal > 0){
		            for(int i = 0; i < anchorList.size(); i++){
						if(anchorList.get(i).exitIndex == 3 && distance[neighbor.row][neighbor.col] == 0 && (neighbor.row == anchorList.get(i).exitRow && neighbor.col == anchorList.get(i).exitCol-1)){
							pending.add(neighbor);
		 	                distance[neighbor.row][neighbor.col] = currentDistance + 1;
						}
						else if(anchorList.get(i).exitIndex == 4 && distance[neighbor.row][neighbor.col] == 0 && (neighbor.row == anchorList.get(i).exitRow && neighbor.col == anchorList.get(i).exitCol)){
			            	pending.add(neighbor);
			                distance[neighbor.row][neighbor.col] = currentDistance + 1;
						}
					}
	                if (distance[neighbor.row][neighbor.col] == 0) {
	                	pending.add(neighbor);
		                distance[neighbor.row][neighbor.col] = currentDistance + 1;
		            }
	            }
	            else if (distance[neighbor.row][neighbor.col] == 0) {
	            	pending.add(neighbor);
	                distance[neighbor.row][neighbor.col] = currentDistance + 1;
	            }
	        }
	    }

	    // The route is built by pushing to the front. It runs from the first step after the start
	    // to the target and never includes the start cell.
	    LinkedList<Coord> stack = new LinkedList<Coord>();
	    // Relies on the animal's found flag, which this method only ever sets to true.
	    if (!animals.get(animalIndex).found) return animals.get(animalIndex).path;
	
	    bottomSet = false;
	    topSet = false;
	
	    // Walks from the target toward the start, each time moving to a neighbour whose distance
	    // is exactly one less. On a clear row from (0,0) to (0,2) the distances are 1, 2 and 3, so
	    // the walk pushes (0,2) and (0,1), then stops at (0,0) with the route (0,1), (0,2). The
	    // loop relies on Coord.equals matching positions, because endCoord is replaced by newly
	    // built objects.
	    while (!endCoord.equals(startCoord)) {
	        stack.push(endCoord);
	        int stepValue = distance[endCoord.row][endCoord.col];
	        // Check whether the current tile is a boundary anchor; its neighbours then include the linked anchor tile.
	        if(barrierTotal > 0){
		        for(int i = 0; i < anchorList.size(); i++){
					if(anchorList.get(i).exitRow == endCoord.row &&  (anchorList.get(i).exitCol-1) == endCoord.col && anchorList.get(i).exitIndex == 3){
						bottomSet = true;
					}
					else if(anchorList.get(i).exitRow == endCoord.row && (anchorList.get(i).exitCol) == endCoord.col && anchorList.get(i).exitIndex == 4){
						topSet = true;
					}
				}
	        }
	        // Neighbours are tried right, left, down, up in array order. At an exitIndex 3 anchor
	        // the linked cell is tried first, in place of right. At an exitIndex 4 anchor it is
	        // tried second, in place of left.
	        Coord[] neighbors= new Coord[4];
	        if(bottomSet){
	        	for(int i = 0; i < anchorList.size(); i++){
		        	if(anchorList.get(i).exitIndex == 4){
		        		neighbors[3] = new Coord(endCoord.row - 1, endCoord.col);
		        		neighbors[0] = new Coord(anchorList.get(i).exitRow, anchorList.get(i).exitCol);
		                neighbors[2] = new Coord(endCoord.row + 1, endCoord.col);
		                neighbors[1] = new Coord(endCoord.row, endCoord.col - 1);
		                break;
		            }
		        }
	        	bottomSet = false;
	        }
	        else if(topSet){
	        	for(int i = 0; i < anchorList.size(); i++){
		        	if(anchorList.get(i).exitIndex == 3){
		        		neighbors[3] = new Coord(endCoord.row - 1, endCoord.col);
		                neighbors[0] = new Coord(endCoord.row, endCoord.col + 1);
		                neighbors[2] = new Coord(endCoord.row + 1, endCoord.col);
		                neighbors[1] = new Coord(anchorList.get(i).exitRow, anchorList.get(i).exitCol-1);	
		                break;
		            }
		        }
	        	topSet = false;
	        }
	        else{
	            neighbors[3] = new Coord(endCoord.row - 1, endCoord.col);
	            neighbors[0] = new Coord(endCoord.row, endCoord.col + 1);
	            neighbors[2] = new Coord(endCoord.row + 1, endCoord.col);
	            neighbors[1] = new Coord(endCoord.row, endCoord.col - 1);     
	        }
	        for (Coord neighbor : neighbors) {
	            if ((neighbor.row < 0) || (neighbor.row >= rowCount)) continue;
	            if ((neighbor.col >= columnCount) || (neighbor.col < 0)) continue;
	            if (cells[neighbor.row][neighbor.col].occupied) continue;
	            // When an anchor neighbour one step closer is found, matched is set and endCoord
	            // moves to it. The &! reads as & !matched, so ordinary neighbours checked
	            // afterwards cannot replace that choice.
	            if(barrierTotal > 0){
		            for(int i = 0; i < anchorList.size(); i++){
						if(anchorList.get(i).exitIndex == 3 && distance[neighbor.row][neighbor.col] == stepValue - 1 && (neighbor.row == anchorList.get(i).exitRow && neighbor.col == anchorList.get(i).exitCol-1)){
							matched = true;
							endCoord = neighbor;
							break;
						}
						else if(anchorList.get(i).exitIndex == 4 && distance[neighbor.row][neighbor.col] == stepValue - 1 && (neighbor.row == anchorList.get(i).exitRow && neighbor.col == anchorList.get(i).exitCol)){
							matched = true;
							endCoord = neighbor;
							break;
						}
					}
	                if (distance[neighbor.row][neighbor.col] == stepValue - 1 &! matched) {
	                	endCoord = neighbor;
		                break;                	
		            }
	            }
	            else if (distance[neighbor.row][neighbor.col] == stepValue - 1) {
	            	endCoord = neighbor;
	                break;
	            }
	        }
	        // Cleared so the next step starts with no anchor choice.
	        matched = false;
	    }
	    return stack;
	}	  
	
	/**
	 * Scales an X laid out for a width of 320 to the screen width, truncating. On a 640-wide
	 * screen, 100 becomes 64000 / 320 = 200.
	 */
	public int scaleX(int X){
		return ((int)(UnBlockActivity.screenWidth*X)/320);	
	}
	/**
	 * Does the same for Y against a height of 480. On an 800-high screen, 240 becomes 192000 / 480
	 * = 400.
	 */
	public int scaleY(int Y){
		return ((int)(UnBlockActivity.screenHeight*Y)/480);	
	}
	/**
	 * Returns 9 above 99, 11 for 10 to 99, 13 for 1 to 9, and 18 for zero or any negative number.
	 */
	private int numberWidth(int num){
		if(num > 99){
			return(9);
		}
		else if(num > 9){			
			return(11);
		}
		else if(num > 0){
			return(13);
		}
		else{	
			return(18);
		}
	}
	// Back easing out from b to c, at time e of duration d.
	public float easeOutBack(float e, float b, float c, float d){
        // e is normalised and shifted by one inside the expression, and Java performs that
        // assignment before the later reads of e. At e = 0 the result is b and at e = d it is c.
        // At the midpoint it is about b + 1.063(c - b), overshooting c before settling. d must not
        // be zero.
        return (c - b)*((e=(e/d)-1)*e*(2.50158f*e + 1.50158f) + 1) + b;
	}	
	/**
	 * Pausing takes no action in this class.
	 */
	@Override
	public void onPause() {

	}
}
