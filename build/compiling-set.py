#!/usr/bin/env python3
"""Recomputes build/excluded-sources.txt: the largest set of sources that compiles together.

Compiles every source (src/main/java, the stand-ins under stubs/ but the server, and the R classes of
target/generated-sources/r) with kotlinc and then javac, drops each file that has an error, and repeats until
the rest compiles; the dropped files are the excluded list (first-commit files first, then added ones).
Run from the project root after `mvn generate-sources` (for R, the unpacked libraries and target/classpath.txt):
    mvn -q generate-sources dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=compile
    python3 build/compiling-set.py
It needs the Kotlin compiler jars in ~/.cache/full-compile/compiler (../shared/tools/full-compile/run puts them there).
"""
import os, re, shutil, subprocess, sys
root = subprocess.run(['git', 'rev-parse', '--show-toplevel'], capture_output=True, text=True).stdout.strip()
os.chdir(root)
work = 'target/compiling-set'
shutil.rmtree(work, ignore_errors=True)
os.makedirs(work)


def sources(base):
    return sorted(os.path.join(d, f) for d, _, fs in os.walk(base) for f in fs if f.endswith(('.kt', '.java')))


app = sources('src/main/java')
fixed = [f for f in sources('stubs') if not f.startswith('stubs/server/')] + sources('target/generated-sources/r')
compiler = os.path.expanduser('~/.cache/full-compile/compiler')
ccp = ':'.join(os.path.join(compiler, j) for j in os.listdir(compiler) if j.endswith('.jar') and 'compose-compiler-plugin' not in j)
plugin = next(os.path.join(compiler, j) for j in os.listdir(compiler) if 'compose-compiler-plugin' in j)
cp = open('target/classpath.txt').read().strip() + ':target/aar-classes'
error = re.compile(r'^([^\s:]+\.(?:kt|java)):\d+(?::\d+)?: error')
excluded = set()
while True:
    srcs = [f for f in app + fixed if f not in excluded]
    open(f'{work}/sources.txt', 'w').write('\n'.join(srcs))
    shutil.rmtree(f'{work}/out', ignore_errors=True)
    r = subprocess.run(['java', '-Xmx10g', '-Xss8m', '-cp', ccp, 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler', '-no-stdlib',
                        '-no-reflect', '-nowarn', '-Xnullability-annotations=@android.annotation:ignore', f'-Xplugin={plugin}',
                        '-cp', cp, '-d', f'{work}/out', '-jvm-target', '17', f'@{work}/sources.txt'], capture_output=True, text=True)
    bad = {m.group(1) for m in map(error.match, (r.stdout + r.stderr).splitlines()) if m}
    if not bad and r.returncode == 0:
        open(f'{work}/java.txt', 'w').write('\n'.join(f for f in srcs if f.endswith('.java')))
        r = subprocess.run(['javac', '-nowarn', '-Xmaxerrs', '100000', '-proc:none', '-d', f'{work}/out', '-cp',
                            f'{work}/out:{cp}', f'@{work}/java.txt'], capture_output=True, text=True)
        bad = {m.group(1) for m in map(error.match, (r.stdout + r.stderr).splitlines()) if m}
    if not bad and r.returncode != 0:
        sys.exit(r.stdout[-2000:] + r.stderr[-2000:])
    if any(b.startswith('target/') for b in bad):
        sys.exit('errors in the generated R classes')
    print(f'{len(bad)} files with errors', flush=True)
    open(f'{work}/rounds.txt', 'a').write(''.join(f'{b}\n' for b in sorted(bad)) + '--\n')
    if not bad:
        break
    excluded |= bad
first = set(subprocess.run(['git', 'ls-tree', '-r', '--name-only', subprocess.run(
    ['git', 'rev-list', '--max-parents=0', 'HEAD'], capture_output=True, text=True).stdout.split()[-1]],
    capture_output=True, text=True).stdout.split())
rel = lambda f: f[len('src/main/java/'):] if f.startswith('src/main/java/') else f
out = ['# The build leaves out the files listed here (paths under src/main/java, or stubs/<name>/<path>): first the',
       '# first-commit sources that do not compile yet, then files added since that do not compile yet.',
       '# build/compiling-set.py recomputes this list.']
out += sorted(rel(f) for f in excluded if f in first) + ['# Added since, not compiling yet:']
out += sorted(rel(f) for f in excluded if f not in first)
open('build/excluded-sources.txt', 'w').write('\n'.join(out) + '\n')
print(f'compiles: {len(app) + len(fixed) - len(excluded)} of {len(app) + len(fixed)} sources')
