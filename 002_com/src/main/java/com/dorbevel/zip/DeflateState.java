/*
 * A mutable record with no behaviour: fields for a ZipStreamPointer link, pending output, hashing,
 * match search, tree building and a bit buffer. None has an access modifier, so only classes in
 * com.dorbevel.zip can read or write them. Apart from MAX_BITS and the three preallocated arrays,
 * every field starts at its Java default.
 */
package com.dorbevel.zip;

public class DeflateState {
   ZipStreamPointer     stream;

   int                  status;
   byte                 pendingBuffer;
   long               pendingBufferSize;
   short                pendingOut;

   int                  pending;

   int                    noheader;
   byte                 dataType;
   byte                 method;
   int                  lastFlush;

   int                  size;
   int                  bits;
   int                  mask;

   byte                   window;

   long               windowSize;

   byte[]               prev;
   byte[]               head;
   int                  ins_h;
   int                  hash_size;
   int                  hash_bits;
   int                  hash_mask;
   int                  hash_shift;
   long              block_start;
   int                match_length;
   int                prev_match;
   int                match_available;
   int                strstart;
   int                match_start;
   int                lookahead;
   int                prev_length;
   int                max_chain_length;
   int                max_lazy_match;
   int                level;
   int                strategy;
   int                good_match;
   int                nice_match;

   int                        MAX_BITS = 0;
   /**
    * Sized MAX_BITS+1, so with MAX_BITS 0 it holds one element; MAX_BITS must stay declared above
    * this line because an initializer may not name a later instance field by its simple name.
    */
   short[]              bl_count = new short[MAX_BITS+1];
   int[]                heap     = new int[1];
   int                    heap_len;
   int                    heap_max;
   char[]               depth    = new char[1];
   short                  l_buf;
   int                    lit_bufsize;
   int                    last_lit;
   short                  d_buf;
   long              opt_len;
   long              static_len;
   int              matches;
   int              last_eob_len;
   short                  bi_buf;
   int                  bi_valid;

   public static final int MAX_INSERT_LENGTH = 0;
   public static final int L_CODES = 0;
}
