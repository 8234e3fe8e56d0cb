/*
 * Cancels a BookNoticeDialog on tap, keeping NoticeCancelListener's behaviour unchanged.
 */
package com.tormedex.notice;

class BookNoticeCancelListener extends NoticeCancelListener {

  BookNoticeCancelListener(BookNoticeDialog owner) {
    super(owner);
  }

}
