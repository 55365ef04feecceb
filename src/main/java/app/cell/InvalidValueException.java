/*
 * Unchecked error thrown when a cell value has the wrong type for the operation.
 */
package app.cell;

public final class InvalidValueException extends RuntimeException
{
}
