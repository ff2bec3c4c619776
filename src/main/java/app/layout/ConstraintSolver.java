/*
 * Groups a layout's measurement runs into connected sets and measures early the children whose
 * size can be settled at once. updateDependencies rebuilds the run list in dependencies from
 * targetLayout's children and refreshes each run. It then fills chainedNodes by walking out from
 * rootLayout's horizontal and vertical runs through collectRootDependents and
 * collectChainDependents. computeMaxDependency reads those groups, so its result reflects the last
 * rebuild. applyWidgetConstraints and applyMatchParentBounds size widgets through
 * applyResolvedBounds, which sends every measurement to helper using the one shared layoutParams
 * object.
 */
package app.layout;

import com.google.android.gms.internal.play_billing.H0_2;

import measure.Measurer;

import widgets.Anchor;
import widgets.ColorResolver;
import widgets.GuideWidget;
import widgets.HelperWidget;
import widgets.Particle;

import java.util.ArrayList;
import java.util.HashSet;

public final class ConstraintSolver {
    public boolean valid;
    /**
     * Cleared at the end of updateDependencies; nothing in this class sets it back to true.
     */
    public boolean needsUpdate;
    public Particle rootLayout;
    public Particle targetLayout;
    public Measurer helper;

    /**
     * Every run built by the last updateDependencies call, in build order: the target's own
     * horizontal and vertical runs first, then the per-child runs, then any renderer runs.
     */
    public ArrayList dependencies;
    /**
     * Run groups from the last updateDependencies call; each entry is a LayoutChangeListener whose
     * firstRun is the run that opened it.
     */
    public ArrayList chainedNodes;

    /**
     * One parameter object reused by every applyResolvedBounds call, so its measured fields hold
     * only the latest measurement.
     */
    public Animator2 layoutParams;

    /**
     * Depth-first walk that puts the run owning node into memberChain, or into a new group when
     * memberChain is null. It then follows both of that run's nodes through their dependencies and
     * targets, so every run reachable this way ends up in the same group.
     */
    public final void collectChainDependents(CardClickListener2 node, int orientation,
                                             ArrayList chain, LayoutChangeListener memberChain) {
        NoUpdate member = node.run;
        LayoutChangeListener assigned = member.runGroup;
        CardClickListener2 end = member.end;
        CardClickListener2 start = member.start;

        // A run already in a group is not revisited; this stops the recursion on cycles and keeps
        // a run from being added twice.
        if (assigned != null) return;

        ColorResolver root = rootLayout;
        // The root's own runs are never grouped, so two children that both attach to the root are
        // not merged into one group through it.
        if (member == root.horizontal || member == root.vertical) return;

        // The first run reached by a fresh walk opens the group and becomes its firstRun, which
        // computeMaxDependency later uses to classify the group.
        if (memberChain == null) {
            LayoutChangeListener newChain = new LayoutChangeListener();
            newChain.firstRun = null;
            newChain.runs = new ArrayList();

            newChain.firstRun = member;
            chain.add(newChain);
            memberChain = newChain;
        }

        // The run is assigned before recursing, so the early return above stops the walk if it
        // cycles back to this run.
        member.runGroup = memberChain;
        memberChain.runs.add(member);

        for (Object dep : start.dependencies) {
            if (dep instanceof CardClickListener2)
                collectChainDependents((CardClickListener2) dep, orientation, chain, memberChain);
        }
        for (Object dep : end.dependencies) {
            if (dep instanceof CardClickListener2)
                collectChainDependents((CardClickListener2) dep, orientation, chain, memberChain);
        }

        // A vertical run also carries a chain node, and that node's dependencies are followed too.
        if (orientation == 1 && member instanceof SessionStore) {
            SessionStore vm = (SessionStore) member;
            for (Object entry : vm.chain.dependencies) {
                if (entry instanceof CardClickListener2)
                    collectChainDependents((CardClickListener2) entry, orientation, chain, memberChain);
            }
        }

        // Targets are cast without a type check, so every entry in a node's targets list must be a
        // CardClickListener2 or a ClassCastException is thrown.
        for (Object dep : start.targets) {
            collectChainDependents((CardClickListener2) dep, orientation, chain, memberChain);
        }
        for (Object dep : end.targets) {
            collectChainDependents((CardClickListener2) dep, orientation, chain, memberChain);
        }

        if (orientation == 1 && member instanceof SessionStore) {
            SessionStore vm = (SessionStore) member;
            for (Object entry : vm.chain.targets)
                collectChainDependents((CardClickListener2) entry, orientation, chain, memberChain);
        }
    }

    /**
     * Rebuilds dependencies and chainedNodes from scratch and clears needsUpdate; it must run
     * before computeMaxDependency reads the groups.
     */
    public final void updateDependencies() {
        ColorResolver root = rootLayout;
        ArrayList chain = chainedNodes;

        ArrayList deps = dependencies;
        deps.clear();
        Particle target = targetLayout;
        // The target's own runs are reset and listed first, ahead of any child run.
        target.horizontal.reset();
        SessionStore verticalRun = target.vertical;
        verticalRun.reset();
        deps.add(target.horizontal);
        deps.add(verticalRun);
        HashSet otherDeps = null;
        for (Object child : target.children) {
            ColorResolver w = (ColorResolver) child;
            // A guide gets a fresh ActivityStateListener run on each rebuild, with guidePosition
            // as its orientation; its ordinary horizontal and vertical runs are reset but not
            // listed.
            if (w instanceof GuideWidget) {
                NoUpdate guideRun = new ActivityStateListener(w);
                w.horizontal.reset();
                w.vertical.reset();
                guideRun.orientation = ((GuideWidget) w).guidePosition;
                deps.add(guideRun);
            } else {
                if (w.needsHorizontalRenderer()) {
                    // The renderer is created once and cached on the widget, so later rebuilds
                    // reuse it; it takes the place of the widget's horizontal run in the list.
                    if (w.horizontalRenderer == null)
                        w.horizontalRenderer = new ParticleRenderer(w, 0);
                    // Renderers are collected in a set, so a renderer met twice is added once.
                    // They are appended after all other runs, in no fixed order.
                    if (otherDeps == null) otherDeps = new HashSet();
                    otherDeps.add(w.horizontalRenderer);
                } else {
                    deps.add(w.horizontal);
                }
                if (w.needsVerticalRenderer()) {
                    if (w.verticalRenderer == null)
                        w.verticalRenderer = new ParticleRenderer(w, 1);
                    if (otherDeps == null) otherDeps = new HashSet();
                    otherDeps.add(w.verticalRenderer);
                } else {
                    deps.add(w.vertical);
                }
                // A helper widget gets an extra StepClickListener run next to its dimension runs.
                if (w instanceof HelperWidget) {
                    deps.add(new StepClickListener(w));
                }
            }
        }
        if (otherDeps != null) {
            deps.addAll(otherDeps);
        }
        // Every run is reset before any run is updated, so no update reads state left over from an
        // earlier pass.
        for (Object w : deps) {
            ((NoUpdate) w).reset();
        }
        for (Object o : deps) {
            NoUpdate w = (NoUpdate) o;
            // Runs that belong to the target itself are reset above but are not updated.
            if (w.widget != target)
                w.update();
        }

        // Groups are rebuilt from nothing: horizontal first with orientation 0, then vertical with
        // orientation 1.
        chain.clear();

        collectRootDependents(root.horizontal, 0, chain);
        collectRootDependents(root.vertical, 1, chain);

        needsUpdate = false;
    }

    // Largest span of the run groups in the given orientation, measured against the root's edges.
    public final int computeMaxDependency(Particle root, int orientation) {
        ArrayList items = chainedNodes;
        // Starts at 0, so with no matching groups the result is 0. Sizes are kept as long and
        // narrowed to int only on return.
        long maxDep = 0;
        int count = items.size();
        for (int i = 0; i < count; i++) {
            LayoutChangeListener nodes = (LayoutChangeListener) items.get(i);
            NoUpdate w = nodes.firstRun;
            long size = 0;
            // A group counts only if its first run belongs to the requested orientation. A
            // ParticleRenderer is judged by its own orientation field; otherwise the run must be a
            // ButtonClickListener for 0 or a SessionStore for 1.
            if (w instanceof ParticleRenderer) {
                ParticleRenderer run = (ParticleRenderer) w;
                if (run.orientation != orientation)
                    continue;
            } else {
                if (orientation == 0) {
                    if (!(w instanceof ButtonClickListener))
                        continue;
                } else {
                    if (!(w instanceof SessionStore))
                        continue;
                }
            }
            CardClickListener2 rootStart = orientation == 0 ? root.horizontal.start : root.vertical.start;
            CardClickListener2 rootEnd = orientation == 0 ? root.horizontal.end : root.vertical.end;
            CardClickListener2 nodeStart = w.start;
            CardClickListener2 nodeEnd = w.end;
            // A side counts as connected when that node lists the root's matching edge node among
            // its targets.
            boolean connectedToStart = nodeStart.targets.contains(rootStart);
            boolean connectedToEnd = nodeEnd.targets.contains(rootEnd);
            long distance = w.size();
            // When connected to both edges, the span is rebuilt from the positions on each side,
            // the run's size and the widget's bias for this orientation.
            if (connectedToStart && connectedToEnd) {
                long startSide = LayoutChangeListener.startPosition(nodeStart, 0);
                long endSide = LayoutChangeListener.endPosition(nodeEnd, 0);
                long startPos = startSide - distance;
                if (startPos >= -nodeEnd.margin) {
                    startPos += nodeEnd.margin;
                }
                long endPos = -endSide - distance - nodeStart.margin;
                if (endPos >= nodeStart.margin) {
                    endPos -= nodeStart.margin;
                }
                float bias = 0;
                ColorResolver widget = w.widget;
                if (orientation == 0) {
                    bias = widget.horizontalBias;
                } else if (orientation == 1) {
                    bias = widget.verticalBias;
                } else {
                    bias = -1.0f;
                }
                // totalSpan is computed only for a positive bias. Otherwise it is 0, offset is 0,
                // and size reduces to distance plus the H0_2.k term and the margin adjustment.
                float totalSpan = bias > 0 ? (long) (startPos / (1.0f - bias) + endPos / bias) : 0L;
                // Rounds half up before truncating: totalSpan 200 and bias 0.25 give 50.5, stored
                // as 50.
                long offset = (long) (totalSpan * bias + 0.5f);

                size = offset + distance + (long) H0_2.k(1.0f, bias, totalSpan, 0.5f);

                size += nodeStart.margin;
                size -= nodeEnd.margin;

            } else if (connectedToStart) {
                // When connected only at the start, the size is the larger of the start position
                // (seeded with the margin) and margin plus size. For example, margin 8 and size
                // 100 give 108 unless the position is larger.
                long left = LayoutChangeListener.startPosition(nodeStart, nodeStart.margin);
                long spacing = nodeStart.margin + distance;
                size = Math.max(left, spacing);
            } else if (connectedToEnd) {
                long right = LayoutChangeListener.endPosition(nodeEnd, nodeEnd.margin);
                long spacing = -nodeEnd.margin + distance;
                size = Math.max(-right, spacing);
            } else {
                size = w.size();
                size += nodeStart.margin;
                size -= nodeEnd.margin;
            }
            maxDep = Math.max(maxDep, size);
        }
        return (int) maxDep;
    }

    /**
     * Starts one walk for each dependency of the root run's two nodes. Each walk is passed a null
     * group, so it opens its own group unless it first reaches a run that is already grouped.
     */
    public final void collectRootDependents(NoUpdate constraint, int orientation, ArrayList chain) {
        CardClickListener2 rootStart = constraint.start;
        CardClickListener2 rootEnd = constraint.end;
        int i;
        int count;
        // The size is read once before looping; the walks add only to chainedNodes and never
        // change these dependency lists.
        for (i = 0, count = rootStart.dependencies.size(); i < count; i++) {
            Dependency dep = (Dependency) rootStart.dependencies.get(i);
            // A dependent node is walked directly. A dependent run is entered through its node on
            // the same side: start for the root's start, end for the root's end.
            if (dep instanceof CardClickListener2)
                collectChainDependents((CardClickListener2) dep, orientation, chain, null);
            else if (dep instanceof NoUpdate) {
                NoUpdate depConstraint = (NoUpdate) dep;

                collectChainDependents(depConstraint.start, orientation, chain, null);
            }
        }
        for (i = 0, count = rootEnd.dependencies.size(); i < count; i++) {
            Dependency dep = (Dependency) rootEnd.dependencies.get(i);
            if (dep instanceof CardClickListener2)
                collectChainDependents((CardClickListener2) dep, orientation, chain, null);
            else if (dep instanceof NoUpdate) {
                NoUpdate depConstraint = (NoUpdate) dep;

                collectChainDependents(depConstraint.end, orientation, chain, null);
            }
        }
        // For orientation 1 the run must be a SessionStore, or the cast throws; the dependencies
        // of its chain node are walked as well.
        if (orientation == 1) {
            SessionStore vm = (SessionStore) constraint;
            for (Object v : vm.chain.dependencies) {
                if (v instanceof CardClickListener2)
                    collectChainDependents((CardClickListener2) v, orientation, chain, null);
            }
        }
    }

    // Measures the children whose size follows directly from their dimension behaviours.
    public final void applyWidgetConstraints(Particle layout) {
        ArrayList elements = layout.children;
        int[] screenBehavior = layout.dimensionBehaviors;

        int elementCount = elements.size();
        for (int k = 0; k < elementCount; k++) {
            ColorResolver widget = (ColorResolver) elements.get(k);
            int[] behavior = widget.dimensionBehaviors;
            Anchor[] elementTransitionRunners = widget.anchors;
            Anchor speedRun = widget.bottom;
            Anchor sizeRun = widget.top;
            Anchor run = widget.right;
            Anchor leftAnchor = widget.left;
            NoUpdate verticalRun = widget.vertical;
            NoUpdate horizontalRun = widget.horizontal;

            int purpose;
            int widgetMatchMode;
            int frameMatchMode;

            // purpose and widgetMatchMode are local copies of the horizontal and vertical
            // behaviour codes. The adjustments below change only these copies, never
            // widget.dimensionBehaviors.
            purpose = behavior[0];
            widgetMatchMode = behavior[1];

            // A widget with visibility 8 is marked resolved without being measured.
            if (widget.visibility == 8) {
                widget.resolved = true;
                continue;
            }

            // A percent below 1 on a side with behaviour 3 switches that side to match mode 2.
            if (widget.percentWidth < 1 && (purpose == 3)) {
                widget.widthMatchMode = 2;
            }
            if (widget.percentHeight < 1 && (widgetMatchMode == 3)) {
                widget.heightMatchMode = 2;
            }

            // With a positive ratio, a behaviour-3 side whose other side is 1 or 2 takes match
            // mode 3. When both sides are 3, only a side still in mode 0 becomes 3.
            if (widget.dimensionRatio > 0) {
                if (purpose == 3 && (widgetMatchMode == 2 || widgetMatchMode == 1)) {
                    widget.widthMatchMode = 3;
                } else if (widgetMatchMode == 3 && (purpose == 2 || purpose == 1)) {
                    widget.heightMatchMode = 3;
                } else if (purpose == 3 && widgetMatchMode == 3) {
                    if (widget.widthMatchMode == 0) {
                        widget.widthMatchMode = 3;
                    }
                    if (widget.heightMatchMode == 0) {
                        widget.heightMatchMode = 3;
                    }
                }
            }

            // Match mode 1 needs both anchors on that side. If either anchor has no target, the
            // side is treated as behaviour 2 for this pass.
            if (purpose == 3 && (widget.widthMatchMode == 1)) {
                if ((leftAnchor.target == null || run.target == null)) {
                    purpose = 2;
                }
            }
            if (widgetMatchMode == 3 && (widget.heightMatchMode == 1)) {
                if ((sizeRun.target == null || speedRun.target == null)) {
                    widgetMatchMode = 2;
                }
            }
            // The run records the adjusted behaviour, not the widget's original code.
            horizontalRun.dimensionBehavior = purpose;
            BackendStateWatcher horizontalDimension = horizontalRun.dimension;
            frameMatchMode = widget.widthMatchMode;
            horizontalRun.matchConstraintsType = frameMatchMode;

            verticalRun.dimensionBehavior = widgetMatchMode;
            BackendStateWatcher verticalDimension = verticalRun.dimension;
            int heightMatchMode = widget.heightMatchMode;
            verticalRun.matchConstraintsType = heightMatchMode;
            // Both sides have behaviour 4, 1 or 2, so the size settles without looking at other
            // widgets.
            if ((purpose == 4 || purpose == 1 || purpose == 2)
                    && (widgetMatchMode == 4 || (widgetMatchMode == 1 || widgetMatchMode == 2))) {

                int resolvedWidth = widget.width();
                int dimension = widget.height();

                // Behaviour 4 becomes a fixed size equal to the parent's size minus both margins;
                // for example, parent width 400 with margins 16 and 24 gives 360.
                if (purpose == 4) {
                    purpose = 1;
                    resolvedWidth = layout.width() - leftAnchor.margin - run.margin;
                }

                if (widgetMatchMode == 4) {
                    widgetMatchMode = 1;
                    dimension = layout.height() - sizeRun.margin - speedRun.margin;
                }
                applyResolvedBounds(purpose, resolvedWidth, widgetMatchMode, dimension, widget);
                horizontalDimension.setSize(widget.width());
                verticalDimension.setSize(widget.height());
                widget.resolved = true;
            } else if ((purpose == 3 && (widgetMatchMode == 2 || widgetMatchMode == 1))) {
                // In ratio mode, a vertical behaviour 2 is measured first to get a height. The
                // width is then height times ratio, rounded; height 50 with ratio 1.5 gives 75.
                if (frameMatchMode == 3) {
                    if (widgetMatchMode == 2) {
                        applyResolvedBounds(2, 0, 2, 0, widget);
                    }
                    int dimensionX = widget.height();
                    int sizeX = (int) (0.5f + dimensionX * widget.dimensionRatio);
                    applyResolvedBounds(1, sizeX, 1, dimensionX, widget);
                    horizontalDimension.setSize(widget.width());
                    verticalDimension.setSize(widget.height());
                    widget.resolved = true;
                } else if (frameMatchMode == 1) {
                    applyResolvedBounds(2, 0, widgetMatchMode, 0, widget);
                    horizontalDimension.pendingSize = widget.width();
                } else if (frameMatchMode == 2) {
                    int parentBehavior = screenBehavior[0];
                    if (parentBehavior == 1 || parentBehavior == 4) {
                        applyResolvedBounds(1, (int) (layout.width() * widget.percentWidth + 0.5f),
                                widgetMatchMode, widget.height(), widget);
                        horizontalDimension.setSize(widget.width());
                        verticalDimension.setSize(widget.height());
                        widget.resolved = true;
                    }
                } else {
                    // The remaining modes are measured directly only when one of the first two
                    // anchors has no target.
                    if (elementTransitionRunners[0].target == null
                            || elementTransitionRunners[1].target == null) {
                        applyResolvedBounds(2, 0, widgetMatchMode, 0, widget);
                        horizontalDimension.setSize(widget.width());
                        verticalDimension.setSize(widget.height());
                        widget.resolved = true;
                    }
                }
            } else if ((widgetMatchMode == 3 && (purpose == 2 || purpose == 1))) {
                // Mirrors the ratio case for the height. A dimensionRatioSide of -1 inverts the
                // ratio, so width 120 with ratio 2 gives height 60.
                if (heightMatchMode == 3) {
                    if (purpose == 2) {
                        applyResolvedBounds(2, 0, 2, 0, widget);
                    }
                    int dimensionX = widget.width();
                    float dimensionRatio = widget.dimensionRatio;
                    if (widget.dimensionRatioSide == -1) {
                        dimensionRatio = 1 / dimensionRatio;
                    }
                    int sizeX = (int) (0.5f + dimensionX * dimensionRatio);
                    applyResolvedBounds(1, dimensionX, 1, sizeX, widget);
                    horizontalDimension.setSize(widget.width());
                    verticalDimension.setSize(widget.height());
                    widget.resolved = true;
                } else if (heightMatchMode == 1) {
                    applyResolvedBounds(purpose, 0, 2, 0, widget);
                    verticalDimension.pendingSize = widget.height();
                } else if (heightMatchMode == 2) {
                    int parentBehavior = screenBehavior[1];
                    if (parentBehavior == 1 || parentBehavior == 4) {
                        applyResolvedBounds(purpose, widget.width(), 1,
                                (int) (layout.height() * widget.percentHeight + 0.5f), widget);
                        horizontalDimension.setSize(widget.width());
                        verticalDimension.setSize(widget.height());
                        widget.resolved = true;
                    }
                } else if (elementTransitionRunners[2].target == null
                        || elementTransitionRunners[3].target == null) {
                    applyResolvedBounds(2, 0, widgetMatchMode, 0, widget);
                    horizontalDimension.setSize(widget.width());
                    verticalDimension.setSize(widget.height());
                    widget.resolved = true;
                }
            } else if ((purpose == 3 && widgetMatchMode == 3)) {
                // Both sides have behaviour 3. If either side is in mode 1, both measured sizes go
                // to pending and the widget stays unresolved.
                if (frameMatchMode == 1 || heightMatchMode == 1) {
                    applyResolvedBounds(2, 0, 2, 0, widget);
                    horizontalDimension.pendingSize = widget.width();
                    verticalDimension.pendingSize = widget.height();
                } else if (heightMatchMode == 2
                        && frameMatchMode == 2) {
                    // Both sides are percent based. Both parent behaviours must be 1, and each
                    // side is then the parent's size times its percent, rounded.
                    purpose = screenBehavior[0];
                    if (purpose == 1 || purpose == 1) {
                        purpose = screenBehavior[1];
                        if (purpose == 1 || purpose == 1) {
                            purpose = (int) (0.5f + layout.width() * widget.percentWidth);
                            widgetMatchMode = (int) (0.5f + layout.height() * widget.percentHeight);
                            applyResolvedBounds(1, purpose, 1, widgetMatchMode, widget);
                            horizontalDimension.setSize(widget.width());
                            verticalDimension.setSize(widget.height());
                            widget.resolved = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * Measures object through helper with the given behaviour and size for each side, then copies
     * the measured size and baseline back onto it; the shared layoutParams is overwritten on every
     * call.
     */
    public final void applyResolvedBounds(int widthBehavior, int widthDimension, int heightBehavior, int heightDimension, ColorResolver object) {
        Animator2 params = layoutParams;
        params.horizontalBehavior = widthBehavior;
        params.verticalBehavior = heightBehavior;
        params.horizontalDimension = widthDimension;
        params.verticalDimension = heightDimension;
        helper.measure(object, params);
        object.setWidth(params.measuredWidth);
        object.setHeight(params.measuredHeight);
        object.hasBaseline = params.measuredHasBaseline;
        object.baseline = params.measuredBaseline;
        int offset = params.measuredBaseline;
        // hasBaseline ends up true only for a positive measured baseline.
        object.hasBaseline = offset > 0;
    }

    /**
     * Second pass over rootLayout's children that are still unresolved. A side with behaviour 2,
     * or behaviour 3 in match mode 1, is measured once the other side's dimension has been
     * resolved.
     */
    public final void applyMatchParentBounds() {
        ArrayList children = rootLayout.children;

        int count = children.size();
        for (int i = 0; i < count; i++) {
            ColorResolver widget = (ColorResolver) children.get(i);
            boolean horizontalMatch;
            boolean verticalMatch;

            // Skips any widget already marked resolved, such as one settled by
            // applyWidgetConstraints.
            if (widget.resolved) {
                continue;
            }

            NoUpdate widthGroup = widget.horizontal;
            SessionStore heightGroup = widget.vertical;

            int[] behavior = widget.dimensionBehaviors;
            int widthBehavior = behavior[0];
            int heightBehavior = behavior[1];
            int widthDimension = widget.widthMatchMode;
            int heightDimension = widget.heightMatchMode;

            horizontalMatch = false;
            verticalMatch = false;
            if (widthBehavior == 2 || (widthBehavior == 3 && widthDimension == 1)) {
                horizontalMatch = true;
            }
            if (heightBehavior == 2 || heightBehavior == 3 && heightDimension == 1) {
                verticalMatch = true;
            }

            BackendStateWatcher width = widthGroup.dimension;
            BackendStateWatcher height = heightGroup.dimension;

            // When both dimensions are known, the widget is measured at exactly those sizes.
            if (width.resolved && height.resolved) {
                applyResolvedBounds(1, width.value, 1, height.value, widget);
                widget.resolved = true;
            } else if (width.resolved && verticalMatch) {
                applyResolvedBounds(1, width.value, 2, height.value, widget);
                // A behaviour-3 height is only stored as pending and the widget stays unresolved;
                // any other height is set and the widget is marked resolved.
                if (heightBehavior == 3) {
                    height.pendingSize = widget.height();
                } else {
                    height.setSize(widget.height());
                    widget.resolved = true;
                }
            } else if (height.resolved && horizontalMatch) {
                applyResolvedBounds(2, width.value, 1, height.value, widget);
                if (widthBehavior == 3) {
                    width.pendingSize = widget.width();
                } else {
                    width.setSize(widget.width());
                    widget.resolved = true;
                }
            }

            // Only a resolved widget publishes its baseline, and only when its vertical run has a
            // baseline dimension.
            if (widget.resolved) {
                BackendStateWatcher baselineDimension = heightGroup.baseline;
                if (baselineDimension != null) {
                    baselineDimension.setSize(widget.baseline);
                }
            }
        }
    }
}
