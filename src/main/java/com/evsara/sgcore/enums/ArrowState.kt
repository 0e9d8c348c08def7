/*
 * Lists four arrow directions; their ordinals run DOWN 0, UP 1, LEFT 2, RIGHT 3.
 */
package com.evsara.sgcore.enums

enum class ArrowState {
    DOWN,
    UP,
    LEFT,
    RIGHT
}
