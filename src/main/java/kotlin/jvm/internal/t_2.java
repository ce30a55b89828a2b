package kotlin.jvm.internal;

/** A mutable boolean holder. */
public final class t_2 {
    public boolean l;
}
