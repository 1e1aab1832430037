package com.dravorio.bustracking.Injection;

import dagger.ObjectGraph;

/**
 * Holds the app's single Dagger graph, built from the modules App adds at start-up.
 */
public class GraphProvider {

    private static final GraphProvider INSTANCE = new GraphProvider();

    private Object[] modules = new Object[0];
    private ObjectGraph graph;

    public static GraphProvider getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces the modules; the next getGraph builds a new graph from them.
     */
    public synchronized void addModules(Object[] modules) {
        this.modules = modules;
        graph = null;
    }

    /**
     * Builds the graph on first use and returns that same graph afterwards, also to the providers
     * that inject themselves while the graph is creating them.
     */
    public synchronized ObjectGraph getGraph() {
        if (graph == null) {
            graph = ObjectGraph.create(modules);
        }
        return graph;
    }
}
