/*
 * Cancels a FreeBookDialog on tap, keeping NoticeCancelListener's behaviour unchanged.
 */
package com.tormedex.notice;

class FreeBookCancelListener extends NoticeCancelListener {

  FreeBookCancelListener(FreeBookDialog owner) {
    super(owner);
  }

}
