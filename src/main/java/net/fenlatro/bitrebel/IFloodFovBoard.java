/*
 * Receives each tile the flood fill reaches, by column and row.
 */
package net.fenlatro.bitrebel;

public interface IFloodFovBoard {
    void visit(int col, int row);
}
