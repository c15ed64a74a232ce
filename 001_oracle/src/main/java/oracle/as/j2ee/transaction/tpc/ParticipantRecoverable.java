package oracle.as.j2ee.transaction.tpc;

/**
   Marks implementations of {@link Participant} which can be asked
   for lists of in-doubt and in-progress Xids.

   <P> It is quite likely that implementations do not have the ability to
   report precisely the in doubt and in progress identifiers
   that were in Xids resulting from TMs crashing in various stages of
   completing a transaction&mdash; so these lists might only be 
   approximations.
 */
public interface ParticipantRecoverable {

}
