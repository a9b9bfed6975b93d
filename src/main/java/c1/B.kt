/*
 * Makes the held G_2 callable, so invoking this suspends on G_2.a(l).
 */
package c1

class B(private val l: G_2) {
    suspend operator fun invoke() = G_2.a(l)
}
