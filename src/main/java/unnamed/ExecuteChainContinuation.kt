/*
 * Suspends while passing request to chain.g and returns its result.
 */
package unnamed

internal suspend fun executeChain(chain: xc, request: qd) = chain.g(request)
