/*
 * Supplies QuitLessonViewModel objects through the empty constructor. Every get yields a fresh
 * instance, and create hands back the one shared factory that the holder class builds on first
 * use.
 */
package com.ds.bettero.ui.quit_lesson;

import dagger.internal.Factory;

public final class QuitLessonViewModel_Factory implements Factory<QuitLessonViewModel> {
  @Override
  public QuitLessonViewModel get() {
    return newInstance();
  }

  public static QuitLessonViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static QuitLessonViewModel newInstance() {
    return new QuitLessonViewModel();
  }

  private static final class InstanceHolder {
    private static final QuitLessonViewModel_Factory INSTANCE = new QuitLessonViewModel_Factory();
  }
}
