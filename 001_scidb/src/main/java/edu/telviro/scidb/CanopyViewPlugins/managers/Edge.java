package edu.telviro.scidb.CanopyViewPlugins.managers;

import java.awt.Color;

/**
 * A line of the function editor's graph, from one node to the next.
 */
public class Edge {

    public Node from;
    public Node to;
    public Color color = Color.black;

    Edge(Node from, Node to) {
        this.from = from;
        this.to = to;
    }
}
