package com.dravorio.bustracking.Activity;

import com.dravorio.bustracking.Injection.BaseActivity;
import com.dravorio.bustracking.Network.providers.TripProvider;
import com.dravorio.bustracking.Utils.PrefManager;
import com.dravorio.bustracking.Utils.ProgressHandler;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding representing an injected constructor and an injectable
 * field
 */
public final class StudentsActivity$$InjectAdapter extends Binding<StudentsActivity> {
  private Binding<PrefManager> pref;
  private Binding<TripProvider> tripProvider;
  private Binding<ProgressHandler> progressHandler;
  private Binding<BaseActivity> supertype;

  public StudentsActivity$$InjectAdapter() {
    // The provision key and the members/ key must both match StudentsActivity's fully qualified
    // name.
    super("com.dravorio.bustracking.Activity.StudentsActivity", "members/com.dravorio.bustracking.Activity.StudentsActivity", false, StudentsActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    pref = (Binding<PrefManager>) linker.requestBinding("com.dravorio.bustracking.Utils.PrefManager", StudentsActivity.class, getClass().getClassLoader());
    tripProvider = (Binding<TripProvider>) linker.requestBinding("com.dravorio.bustracking.Network.providers.TripProvider", StudentsActivity.class, getClass().getClassLoader());
    progressHandler = (Binding<ProgressHandler>) linker.requestBinding("com.dravorio.bustracking.Utils.ProgressHandler", StudentsActivity.class, getClass().getClassLoader());
    // Requesting the members/ key of BaseActivity lets the superclass's injected fields be filled
    // after this class's own fields.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.dravorio.bustracking.Injection.BaseActivity", StudentsActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally obtain dependencies for constructor, fields, and methods
   * according to their dependency graph.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only member-injection dependencies are reported. getBindings stays empty because
    // construction uses the no-arg constructor.
    injectMembersBindings.add(pref);
    injectMembersBindings.add(tripProvider);
    injectMembersBindings.add(progressHandler);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a fully-constructed instance of {@code StudentsActivity}.
   */
  @Override
  public StudentsActivity get() {
    StudentsActivity result = new StudentsActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying its' dependencies.
   */
  @Override
  public void injectMembers(StudentsActivity object) {
    // Sets the three @Inject fields from their bindings, then delegates to the superclass binding.
    // The bindings must already be attached.
    object.pref = pref.get();
    object.tripProvider = tripProvider.get();
    object.progressHandler = progressHandler.get();
    supertype.injectMembers(object);
  }

}
