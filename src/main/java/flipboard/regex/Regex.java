package flipboard.regex;

import flipboard.util.Log;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

/**
 * A set of patterns, each with an action number, built into one nondeterministic automaton whose
 * state 0 is the start. The user of the automaton turns it into a deterministic one (see
 * RssDetailView) and sets compiled; Tokenizer then runs it.
 * <p>
 * Pattern syntax: literal characters, alternation a|b, groups ( ), classes [abc] [a-z] and negated
 * classes [^abc], the repeats + * ?, and \ to take the next character literally. Every other
 * character, { } &lt; &gt; included, stands for itself.
 * <p>
 * An accepting state's action is its pattern's index plus one, so 0 means "not accepting" and a
 * lower action means an earlier, stronger pattern.
 */
public class Regex {

    /**
     * A pattern as it was added, with the action the tokenizer reports for it.
     */
    public static class Rule {
        public final String pattern;
        public final int action;

        Rule(String pattern, int action) {
            this.pattern = pattern;
            this.action = action;
        }
    }

    /**
     * A state: transitions on single characters, at most one default transition taken on any
     * character outside its excluded set, and (while nondeterministic) empty transitions.
     */
    public static class State {
        public final int index;
        public int action;
        /**
         * The states this one stands for: its closure while nondeterministic, its members once
         * deterministic.
         */
        public BitSet stateSet;
        final List<State> epsilons = new ArrayList<>(2);
        final List<State> targets = new ArrayList<>(2);
        final List<Integer> chars = new ArrayList<>(2);
        State defaultTarget;
        BitSet defaultExcluded;

        State(int index) {
            this.index = index;
        }

        public void addTransition(State target, int ch) {
            targets.add(target);
            chars.add(ch);
        }

        /**
         * Taken on every character that is not in excluded.
         */
        public void addDefaultTransition(State target, BitSet excluded) {
            defaultTarget = target;
            defaultExcluded = (BitSet) excluded.clone();
        }

        void addEpsilon(State target) {
            epsilons.add(target);
        }

        /**
         * Adds this state and every state its empty transitions reach.
         */
        public void collectClosure(BitSet closure) {
            if (!closure.get(index)) {
                closure.set(index);
                for (State state : epsilons) {
                    state.collectClosure(closure);
                }
            }
        }

        /**
         * A state that reads a character or accepts; the others only lead on.
         */
        public boolean isSignificant() {
            return !targets.isEmpty() || defaultTarget != null || action != 0;
        }

        /**
         * chars gets the characters of the single-character transitions, otherChars those the
         * default transition leaves out.
         */
        public void collectChars(BitSet chars, BitSet otherChars) {
            for (int ch : this.chars) {
                chars.set(ch);
            }
            if (defaultTarget != null) {
                otherChars.or(defaultExcluded);
            }
        }

        /**
         * Adds the states of every transition taken on ch.
         */
        public void collectTargets(int ch, BitSet targetSet) {
            for (int i = 0; i < chars.size(); i++) {
                if (chars.get(i) == ch) {
                    targetSet.or(targets.get(i).stateSet);
                }
            }
            if (defaultTarget != null && !defaultExcluded.get(ch)) {
                targetSet.or(defaultTarget.stateSet);
            }
        }

        public void collectDefaultTargets(BitSet targetSet) {
            if (defaultTarget != null) {
                targetSet.or(defaultTarget.stateSet);
            }
        }

        /**
         * The state reached on ch, or null.
         */
        public State next(int ch) {
            for (int i = 0; i < chars.size(); i++) {
                if (chars.get(i) == ch) {
                    return targets.get(i);
                }
            }
            if (defaultTarget != null && !defaultExcluded.get(ch)) {
                return defaultTarget;
            }
            return null;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder("state ").append(index);
            if (action != 0) {
                sb.append(" action=").append(action);
            }
            for (int i = 0; i < chars.size(); i++) {
                sb.append(" '").append((char) chars.get(i).intValue()).append("'->").append(targets.get(i).index);
            }
            if (defaultTarget != null) {
                sb.append(" [^").append(defaultExcluded).append("]->").append(defaultTarget.index);
            }
            for (State state : epsilons) {
                sb.append(" e->").append(state.index);
            }
            return sb.toString();
        }
    }

    public boolean compiled;
    public ArrayList<State> states = new ArrayList<>();
    public final List<Rule> patterns = new ArrayList<>();

    public Regex() {
        newState();
    }

    public State newState() {
        State state = new State(states.size());
        states.add(state);
        return state;
    }

    public void addPattern(String pattern, int action) {
        if (compiled) {
            throw new IllegalStateException("Regex already compiled");
        }
        Parser parser = new Parser(pattern);
        State[] fragment = parser.parseAlternation();
        if (parser.pos < pattern.length()) {
            throw new IllegalArgumentException("unexpected '" + pattern.charAt(parser.pos) + "' at " + parser.pos + " in " + pattern);
        }
        patterns.add(new Rule(pattern, action));
        fragment[1].action = patterns.size();
        states.get(0).addEpsilon(fragment[0]);
    }

    public void dump(String title) {
        Log.mainLog.debug("regex %s: %d states", title, states.size());
        for (State state : states) {
            Log.mainLog.debug("  %s", state);
        }
    }

    /**
     * Builds the states of one pattern; a fragment is its start and end state.
     */
    private class Parser {
        final String pattern;
        int pos;

        Parser(String pattern) {
            this.pattern = pattern;
        }

        State[] parseAlternation() {
            State[] fragment = parseSequence();
            while (pos < pattern.length() && pattern.charAt(pos) == '|') {
                pos++;
                State[] other = parseSequence();
                State start = newState();
                State end = newState();
                start.addEpsilon(fragment[0]);
                start.addEpsilon(other[0]);
                fragment[1].addEpsilon(end);
                other[1].addEpsilon(end);
                fragment = new State[]{start, end};
            }
            return fragment;
        }

        State[] parseSequence() {
            State[] fragment = null;
            while (pos < pattern.length() && pattern.charAt(pos) != '|' && pattern.charAt(pos) != ')') {
                State[] next = parseRepeat();
                if (fragment == null) {
                    fragment = next;
                } else {
                    fragment[1].addEpsilon(next[0]);
                    fragment = new State[]{fragment[0], next[1]};
                }
            }
            if (fragment == null) {
                State empty = newState();
                fragment = new State[]{empty, empty};
            }
            return fragment;
        }

        State[] parseRepeat() {
            State[] fragment = parseAtom();
            while (pos < pattern.length()) {
                char c = pattern.charAt(pos);
                if (c == '+') {
                    fragment[1].addEpsilon(fragment[0]);
                } else if (c == '*' || c == '?') {
                    State start = newState();
                    State end = newState();
                    start.addEpsilon(fragment[0]);
                    start.addEpsilon(end);
                    fragment[1].addEpsilon(end);
                    if (c == '*') {
                        fragment[1].addEpsilon(fragment[0]);
                    }
                    fragment = new State[]{start, end};
                } else {
                    break;
                }
                pos++;
            }
            return fragment;
        }

        State[] parseAtom() {
            char c = pattern.charAt(pos++);
            if (c == '(') {
                State[] fragment = parseAlternation();
                expect(')');
                return fragment;
            }
            State start = newState();
            State end = newState();
            if (c == '[') {
                boolean negated = pos < pattern.length() && pattern.charAt(pos) == '^';
                if (negated) {
                    pos++;
                }
                BitSet set = new BitSet();
                while (pos < pattern.length() && pattern.charAt(pos) != ']') {
                    int from = literal();
                    int to = from;
                    if (pos + 1 < pattern.length() && pattern.charAt(pos) == '-' && pattern.charAt(pos + 1) != ']') {
                        pos++;
                        to = literal();
                    }
                    set.set(from, to + 1);
                }
                expect(']');
                if (negated) {
                    start.addDefaultTransition(end, set);
                } else {
                    for (int ch = set.nextSetBit(0); ch >= 0; ch = set.nextSetBit(ch + 1)) {
                        start.addTransition(end, ch);
                    }
                }
            } else {
                pos--;
                start.addTransition(end, literal());
            }
            return new State[]{start, end};
        }

        int literal() {
            char c = pattern.charAt(pos++);
            if (c == '\\' && pos < pattern.length()) {
                c = pattern.charAt(pos++);
            }
            return c;
        }

        void expect(char c) {
            if (pos >= pattern.length() || pattern.charAt(pos) != c) {
                throw new IllegalArgumentException("missing '" + c + "' in " + pattern);
            }
            pos++;
        }
    }
}
