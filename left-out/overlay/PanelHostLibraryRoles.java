// Library internals that were merged into PanelHost.java (R8 class merging). Nothing in the
// program constructs or calls them and they have no public API, so they are moved aside here,
// verbatim, and left out of the build (see README, "Left out").

import android.sun.security.util.StringHelper;

import app.layout.LayoutHelpers;

import java.util.Arrays;

    }
    /**
     * Solver mode starts with 8 empty slots and head -1; tail starts at -1 so the first append
     * lands in slot 0.
     */
    public PanelHost(SolverRow solverRow, SolverSystem solverSystem) {
        this.kind = 1;
        this.size = 0;
        this.capacity = 8;
        this.keys = new int[8];
        this.next = new int[8];
        this.values = new float[8];
        this.head = -1;
        this.tail = -1;
        this.wrapped = false;
        this.owner = solverRow;
        this.system = solverSystem;
    }
    @Override // solver.RowVariables
    public boolean containsVariable(SolverVariable solverVariable) {
        // Walks from head along next, stopping after size nodes at most, and compares the stored
        // ids.
        int i = this.head;
        if (i != -1) {
            int i2 = 0;
            while (i != -1 && i2 < this.size) {
                if (((int[]) this.keys)[i] == solverVariable.id) {
                    return true;
                }
                i2++;
                i = ((int[]) this.next)[i];
            }
        }
        return false;
    }
    @Override // solver.RowVariables
    public float getVariableValueAt(int i) {
        int i2 = this.head;
        int i3 = 0;
        while (i2 != -1 && i3 < this.size) {
            if (i3 == i) {
                return ((float[]) this.values)[i2];
            }
            i3++;
            i2 = ((int[]) this.next)[i2];
        }
        return 0.0f;
    }
    @Override // solver.RowVariables
    public float pivot(SolverRow mVariableIndices, boolean z) {
        float variableValue = getVariableValue(mVariableIndices.variable);
        removeVariable(mVariableIndices.variable, z);
        RowVariables mVariables = mVariableIndices.variables;
        int size = mVariables.getCurrentSize();
        for (int i = 0; i < size; i++) {
            SolverVariable variable = mVariables.getVariable(i);
            add(variable, mVariables.getVariableValue(variable) * variableValue, z);
        }
        return variableValue;
    }
    @Override // solver.RowVariables
    public SolverVariable getVariable(int i) {
        int i2 = this.head;
        int i3 = 0;
        while (i2 != -1 && i3 < this.size) {
            if (i3 == i) {
                return ((SolverVariable[]) ((SolverSystem) this.system).variablesById)[((int[]) this.keys)[i2]];
            }
            i3++;
            i2 = ((int[]) this.next)[i2];
        }
        return null;
    }
    @Override // solver.RowVariables
    public void invert() {
        int i = this.head;
        int i2 = 0;
        while (i != -1 && i2 < this.size) {
            float[] fArr = (float[]) this.values;
            fArr[i] = fArr[i] * -1.0f;
            i2++;
            i = ((int[]) this.next)[i];
        }
    }
    @Override // solver.RowVariables
    public void putVariable(SolverVariable solverVariable, float f) {
        SolverRow solverRow = (SolverRow) this.owner;
        if (f == 0.0f) {
            removeVariable(solverVariable, true);
            return;
        }
        int i = this.head;
        // With an empty list the entry always goes to slot 0, and tail advances only while the
        // arrays have not yet been filled.
        if (i == -1) {
            this.head = 0;
            ((float[]) this.values)[0] = f;
            ((int[]) this.keys)[0] = solverVariable.id;
            ((int[]) this.next)[0] = -1;
            solverVariable.usageCount++;
            solverVariable.addToRow(solverRow);
            this.size++;
            if (!this.wrapped) {
                int i2 = this.tail + 1;
                this.tail = i2;
                if (i2 >= ((int[]) this.keys).length) {
                    this.wrapped = true;
                    this.tail = ((int[]) this.keys).length - 1;
                    return;
                }
                return;
            }
            return;
        }
        int i3 = 0;
        int i4 = -1;
        // Scans for the id while recording in i4 the last node with a smaller id. Because the list
        // is ascending, i4 ends as the node the new entry must follow, or stays -1 when the entry
        // belongs at the head.
        while (i != -1 && i3 < this.size) {
            int i5 = ((int[]) this.keys)[i];
            int i6 = solverVariable.id;
            if (i5 == i6) {
                ((float[]) this.values)[i] = f;
                return;
            }
            if (i5 < i6) {
                i4 = i;
            }
            i3++;
            i = ((int[]) this.next)[i];
        }
        // once the arrays were filled, reuse the last slot if it is free
        int i7 = this.tail;
        if (this.wrapped) {
            if (((int[]) this.keys)[i7] != -1) {
                i7 = ((int[]) this.keys).length;
            }
        } else {
            i7++;
        }
        int[] iArr = (int[]) this.keys;
        // The candidate slot lies past the end even though fewer than length entries are live, so
        // the loop scans from slot 0 for the first key marked -1. Example: length 8, wrapped, the
        // tail slot is occupied and size is 6; i7 becomes 8 and the scan picks the lowest freed
        // slot.
        if (i7 >= iArr.length && this.size < iArr.length) {
            int i8 = 0;
            while (true) {
                int[] iArr2 = (int[]) this.keys;
                if (i8 >= iArr2.length) {
                    break;
                } else if (iArr2[i8] == -1) {
                    i7 = i8;
                    break;
                } else {
                    i8++;
                }
            }
        }
        int[] iArr3 = (int[]) this.keys;
        // No free slot was found, so capacity doubles and all three arrays are copied. Example: 8
        // live entries and i7 = 8 give capacity 16, with the entry placed in slot 8; tail is reset
        // to 7 and later advances to 8, and wrapped is cleared.
        if (i7 >= iArr3.length) {
            i7 = iArr3.length;
            int i9 = this.capacity * 2;
            this.capacity = i9;
            this.wrapped = false;
            this.tail = i7 - 1;
            this.values = Arrays.copyOf((float[]) this.values, i9);
            this.keys = Arrays.copyOf((int[]) this.keys, this.capacity);
            this.next = Arrays.copyOf((int[]) this.next, this.capacity);
        }
        ((int[]) this.keys)[i7] = solverVariable.id;
        ((float[]) this.values)[i7] = f;
        // Splices the new slot in after its predecessor, or makes it the new head when no smaller
        // id exists.
        if (i4 != -1) {
            int[] iArr4 = (int[]) this.next;
            iArr4[i7] = iArr4[i4];
            iArr4[i4] = i7;
        } else {
            ((int[]) this.next)[i7] = this.head;
            this.head = i7;
        }
        solverVariable.usageCount++;
        solverVariable.addToRow(solverRow);
        int i10 = this.size + 1;
        this.size = i10;
        if (!this.wrapped) {
            this.tail++;
        }
        // Once size reaches the array length, later inserts must search for freed slots instead of
        // appending.
        if (i10 >= ((int[]) this.keys).length) {
            this.wrapped = true;
        }
        if (this.tail >= ((int[]) this.keys).length) {
            this.wrapped = true;
            this.tail = ((int[]) this.keys).length - 1;
        }
    }
    @Override // solver.RowVariables
    public void clear() {
        int i = this.head;
        int i2 = 0;
        while (i != -1 && i2 < this.size) {
            i2++;
            int i3 = ((int[]) this.next)[i];
            SolverVariable solverVariable = ((SolverVariable[]) ((SolverSystem) this.system).variablesById)[((int[]) this.keys)[i]];
            if (solverVariable != null) {
                solverVariable.removeFromRow((SolverRow) this.owner);
            }
            i = i3;
        }
        this.head = -1;
        this.tail = -1;
        this.wrapped = false;
        this.size = 0;
    }
    @Override // solver.RowVariables
    public void divideValues(float f) {
        int i = this.head;
        int i2 = 0;
        while (i != -1 && i2 < this.size) {
            float[] fArr = (float[]) this.values;
            fArr[i] = fArr[i] / f;
            i2++;
            i = ((int[]) this.next)[i];
        }
    }
    @Override // solver.RowVariables
    public float removeVariable(SolverVariable solverVariable, boolean z) {
        int i = this.head;
        if (i != -1) {
            int i2 = 0;
            int i3 = -1;
            while (i != -1 && i2 < this.size) {
                if (((int[]) this.keys)[i] == solverVariable.id) {
                    if (i == this.head) {
                        this.head = ((int[]) this.next)[i];
                    } else {
                        int[] iArr = (int[]) this.next;
                        iArr[i3] = iArr[i];
                    }
                    if (z) {
                        solverVariable.removeFromRow((SolverRow) this.owner);
                    }
                    solverVariable.usageCount--;
                    this.size--;
                    ((int[]) this.keys)[i] = -1;
                    if (this.wrapped) {
                        this.tail = i;
                    }
                    return ((float[]) this.values)[i];
                }
                i2++;
                int i4 = ((int[]) this.next)[i];
                int i5 = i;
                i = i4;
                i3 = i5;
            }
        }
        return 0.0f;
    }
    @Override // solver.RowVariables
    public float getVariableValue(SolverVariable solverVariable) {
        int i = this.head;
        int i2 = 0;
        while (i != -1 && i2 < this.size) {
            if (((int[]) this.keys)[i] == solverVariable.id) {
                return ((float[]) this.values)[i];
            }
            i2++;
            i = ((int[]) this.next)[i];
        }
        return 0.0f;
    }
    @Override // solver.RowVariables
    public int getCurrentSize() {
        return this.size;
    }
    @Override // solver.RowVariables
    public void add(SolverVariable solverVariable, float f, boolean z) {
        SolverRow solverRow = (SolverRow) this.owner;
        if (f > -0.001f && f < 0.001f) {
            return;
        }
        int i = this.head;
        if (i == -1) {
            this.head = 0;
            ((float[]) this.values)[0] = f;
            ((int[]) this.keys)[0] = solverVariable.id;
            ((int[]) this.next)[0] = -1;
            solverVariable.usageCount++;
            solverVariable.addToRow(solverRow);
            this.size++;
            if (!this.wrapped) {
                int i2 = this.tail + 1;
                this.tail = i2;
                if (i2 >= ((int[]) this.keys).length) {
                    this.wrapped = true;
                    this.tail = ((int[]) this.keys).length - 1;
                    return;
                }
                return;
            }
            return;
        }
        int i3 = 0;
        int i4 = -1;
        while (i != -1 && i3 < this.size) {
            int i5 = ((int[]) this.keys)[i];
            int i6 = solverVariable.id;
            if (i5 == i6) {
                float[] fArr = (float[]) this.values;
                float f2 = fArr[i] + f;
                if (f2 > -0.001f && f2 < 0.001f) {
                    f2 = 0.0f;
                }
                fArr[i] = f2;
                if (f2 == 0.0f) {
                    if (i == this.head) {
                        this.head = ((int[]) this.next)[i];
                    } else {
                        int[] iArr = (int[]) this.next;
                        iArr[i4] = iArr[i];
                    }
                    if (z) {
                        solverVariable.removeFromRow(solverRow);
                    }
                    // When wrapped, pointing tail at the vacated slot lets the next insert try it
                    // first.
                    if (this.wrapped) {
                        this.tail = i;
                    }
                    solverVariable.usageCount--;
                    this.size--;
                    return;
                }
                return;
            }
            if (i5 < i6) {
                i4 = i;
            }
            i3++;
            i = ((int[]) this.next)[i];
        }
        // once the arrays were filled, reuse the last slot if it is free
        int i7 = this.tail;
        if (this.wrapped) {
            if (((int[]) this.keys)[i7] != -1) {
                i7 = ((int[]) this.keys).length;
            }
        } else {
            i7++;
        }
        int[] iArr2 = (int[]) this.keys;
        if (i7 >= iArr2.length && this.size < iArr2.length) {
            int i8 = 0;
            while (true) {
                int[] iArr3 = (int[]) this.keys;
                if (i8 >= iArr3.length) {
                    break;
                } else if (iArr3[i8] == -1) {
                    i7 = i8;
                    break;
                } else {
                    i8++;
                }
            }
        }
        int[] iArr4 = (int[]) this.keys;
        if (i7 >= iArr4.length) {
            i7 = iArr4.length;
            int i9 = this.capacity * 2;
            this.capacity = i9;
            this.wrapped = false;
            this.tail = i7 - 1;
            this.values = Arrays.copyOf((float[]) this.values, i9);
            this.keys = Arrays.copyOf((int[]) this.keys, this.capacity);
            this.next = Arrays.copyOf((int[]) this.next, this.capacity);
        }
        ((int[]) this.keys)[i7] = solverVariable.id;
        ((float[]) this.values)[i7] = f;
        if (i4 != -1) {
            int[] iArr5 = (int[]) this.next;
            iArr5[i7] = iArr5[i4];
            iArr5[i4] = i7;
        } else {
            ((int[]) this.next)[i7] = this.head;
            this.head = i7;
        }
        solverVariable.usageCount++;
        solverVariable.addToRow(solverRow);
        this.size++;
        if (!this.wrapped) {
            this.tail++;
        }
        // Keeps tail inside the arrays and marks them as filled once the last slot is used.
        int i10 = this.tail;
        int[] iArr6 = (int[]) this.keys;
        if (i10 >= iArr6.length) {
            this.wrapped = true;
            this.tail = iArr6.length - 1;
        }

    @Override
    public String toString() {
        switch (this.kind) {
            case 1: {
                String str = "";
                int i = this.head;
                int i2 = 0;
                while (i != -1 && i2 < this.size) {
                    str = StringHelper.newBuilder(StringHelper.newBuilder(LayoutHelpers.joinStrings(str, " -> "))
                            .append(((float[]) this.values)[i]).append(" : ").toString())
                            .append(((SolverVariable[]) ((SolverSystem) this.system).variablesById)[((int[]) this.keys)[i]]).toString();
                    i2++;
                    i = ((int[]) this.next)[i];

                return str;
            }
            default:
                return super.toString();
        }
    }
}

