// Stand-in for an entry of a library registry (internal to its library).
package P1;

public final class u_2 {}
