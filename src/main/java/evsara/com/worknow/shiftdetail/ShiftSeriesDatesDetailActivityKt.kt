package evsara.com.worknow.shiftdetail
