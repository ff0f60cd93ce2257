package net.fenlatro.bitrebel.components;

/**
 * Contract for checking and spending an integer amount of energy.
 */
public interface IEnergyResource {
	boolean hasEnergy(int amount);
	boolean useEnergy(int amount);
}
