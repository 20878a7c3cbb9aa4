package dev.alrorio;

import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;

/** Neutral nearest-match selection; lower distance wins, equal keeps first. */
public final class Nearest{
    /** Max distance is inclusive; NaN is always ineligible. */
    public static <T> T find(Iterable<T> candidates,Predicate<T> eligible,
                             ToDoubleFunction<T> distance,double radius){
        // Distances are squared, so the limit is the squared radius, e.g. radius 16 gives 256.
        T best=null;double limit=radius*radius;
        for(T candidate:candidates){
            if(!eligible.test(candidate))continue;
            double d=distance.applyAsDouble(candidate);
            if(!Double.isFinite(d)||d<0||d>limit)continue;
            // The first match at exactly the limit is kept (inclusive). After that, only strictly
            // closer matches replace it, so ties keep the first.
            if(best==null||d<limit){best=candidate;limit=d;}
        }
        return best;
    }
    private Nearest(){}
}
