package app.core;

/**
 * The chart commands of ChartActions under the name app.ui3.ChartActions imports them by (that
 * class has the same simple name, so it cannot import this one's parent).
 */
public class GraphCommands extends ChartActions {
}
