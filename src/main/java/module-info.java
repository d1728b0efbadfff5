/**
 * Declares the mivetia module; without requires clauses it reads only java.base.
 */
module mivetia {
}
