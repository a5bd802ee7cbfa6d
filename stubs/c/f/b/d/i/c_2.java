/*
 * Stand-in for Play services Tasks' OnCompleteListener<T> (com.google.android.gms.tasks), under the shrunk name the
 * project calls it by (c.f.b.d.i.c_2). The Tasks library can't be had here.
 */
package c.f.b.d.i;

public interface c_2<T> {
    void onComplete(h_2<T> task);
}
