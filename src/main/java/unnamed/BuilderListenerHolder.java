/*
 * Package-private Listener.Factory that only keeps the Listener it was constructed with.
 */
package unnamed;

class BuilderListenerHolder implements Listener.Factory {

    BuilderListenerHolder(Listener owner) { this.owner = owner; }

    final Listener owner;
}
