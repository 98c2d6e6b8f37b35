/*
 * Declares a marker interface that extends Syncable and adds no members of its own.
 */
package unnamed;

public interface AccountSyncable extends Syncable {
}
