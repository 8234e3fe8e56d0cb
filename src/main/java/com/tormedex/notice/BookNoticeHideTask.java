/*
 * Closes owner.owner on owner.owner.activity's UI thread through NoticeHideTask.
 */
package com.tormedex.notice;

class BookNoticeHideTask extends NoticeHideTask {

  BookNoticeHideTask(BookNoticeImageListener owner) {
    super(owner.owner.activity, owner.owner);
  }

}
