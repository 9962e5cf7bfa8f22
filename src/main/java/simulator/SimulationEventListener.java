/*
 * Callback that Node.breakpoint runs on each registered listener after pausing the simulation.
 */
package simulator;

public interface SimulationEventListener {
	public void eventOccured();
}
