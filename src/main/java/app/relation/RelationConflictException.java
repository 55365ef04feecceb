/*
 * Unchecked, so a save can be stopped from deep inside its call chain without every method
 * declaring it.
 */
package app.relation;

/**
 * Thrown when the relations that must be filled before a save lead to more than one folder; the
 * alert has been shown already and the save stops.
 */
public class RelationConflictException extends RuntimeException {

    public RelationConflictException(String message) {
        super(message);
    }
}
