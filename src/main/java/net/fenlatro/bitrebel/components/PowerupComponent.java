/*
 * Declares a component class with no fields or methods.
 */
package net.fenlatro.bitrebel.components;

public class PowerupComponent {
}
